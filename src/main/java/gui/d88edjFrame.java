/*
 * Builds a null-layout AWT window for one D88 image: a path field, a disk list filled from
 * D88File_2.listDisk(), and buttons that act on the selected disk. Component bounds and font sizes
 * come from per-size tables indexed by mintGuiSize, chosen once from the screen size. Each button
 * press turns the selected list index into a 1-based disk number and calls D88File_2. Disk
 * operations show their rows in a modal dialog and then refresh the list. d88file stays null until
 * an image opens successfully.
 */
package gui;

import D88File.D88File_2;
import D88File.DiskResultSet;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

/*********************************/
/* d88edj Main Frame (GUI Mode)
/*********************************/
public class d88edjFrame extends java.awt.Frame implements ActionListener {
    /**
     * Null whenever no image is open or the last open failed.
     */
    private D88File_2     d88file         = null;  //d88fileオブジェクト
    private Msgbox        mbox            = null;

    // コンポーネント宣言
    private Label         lblD88File      = null;
    private TextField     txtD88File      = null;
    private Button        btnOpen         = null;
    private Label         lblDiskInfo     = null;
    private List          lstDiskInfo     = null;
    private Button        btnViewFile     = null;
    private Button        btnExtractDisk  = null;
    private Button        btnProtectOn    = null;
    private Button        btnProtectOff   = null;
    private Button        btnRename       = null;
    private TextField     txtDiskName     = null;
    private Button        btnExit         = null;

    //GUIサイズ定義
    private int mintGuiSize = 0;                         // 0=大 1=中 2=小
    /**
     * Each row is {x, y, width, height, font size} for large, medium and small; place() and
     * showDiskResultBox read the row for mintGuiSize. The first two tables lay out the result
     * dialog.
     */
    int minttxaResult[][]      = {{ 20, 40,510,220,12}   // 大
                                 ,{ 20, 40,510,220,12}   // 中
                                 ,{  5, 35,310,170,7}};  // 小
    int mintbtnOk[][]          = {{230,275, 90, 35,12}   // 大
                                 ,{230,275, 90, 35,12}   // 中
                                 ,{125,210, 60, 20,10}}; // 小

    int mintlblD88File[][]     = {{ 20, 45,100, 30,12}   // 大
                                 ,{ 10, 35, 80, 25,10}   // 中
                                 ,{  5, 30, 45, 15,7}};  // 小
    int minttxtD88File[][]     = {{120, 45,550, 30,12}   // 大
                                 ,{ 90, 35,450, 25,10}   // 中
                                 ,{ 50, 30,215, 15,7}};  // 小
    int mintbtnOpen[][]        = {{680, 45,100, 30,12}   // 大
                                 ,{550, 35, 80, 25,10}   // 中
                                 ,{270, 30, 45, 15,7}};  // 小
    int mintlblDiskInfo[][]    = {{ 20, 85,760, 30,12}   // 大
                                 ,{ 10, 65,620, 25,10}   // 中
                                 ,{  5, 48,310, 12,6}};  // 小
    int mintlstDiskInfo[][]    = {{ 20,115,760,240,12}   // 大
                                 ,{ 10, 90,620,200,10}   // 中
                                 ,{  5, 60,310,110,6}};  // 小
    int mintbtnViewFile[][]    = {{ 20,370,140, 40,12}   // 大
                                 ,{ 10,300,110, 30,10}   // 中
                                 ,{  5,175, 75, 20,7}};  // 小
    int mintbtnExtractDisk[][] = {{170,370,140, 40,12}   // 大
                                 ,{125,300,110, 30,10}   // 中
                                 ,{ 80,175, 75, 20,7}};  // 小
    int mintbtnProtectOn[][]   = {{320,370,160, 40,12}   // 大
                                 ,{240,300,130, 30,10}   // 中
                                 ,{155,175, 80, 20,7}};  // 小
    int mintbtnProtectOff[][]  = {{490,370,160, 40,12}   // 大
                                 ,{375,300,130, 30,10}   // 中
                                 ,{235,175, 80, 20,7}};  // 小
    int mintbtnRename[][]      = {{ 20,425,140, 40,12}   // 大
                                 ,{ 10,345,110, 30,10}   // 中
                                 ,{  5,200, 75, 20,7}};  // 小
    int minttxtDiskName[][]    = {{170,430,200, 30,12}   // 大
                                 ,{125,345,200, 30,10}   // 中
                                 ,{ 85,200,120, 20,7}};  // 小
    int mintbtnExit[][]        = {{680,425,100, 40,12}   // 大
                                 ,{550,345, 80, 30,10}   // 中
                                 ,{265,200, 50, 20,7}};  // 小

    public d88edjFrame(String strTitle){
        super(strTitle);
        initFrame();
    }

    public d88edjFrame(String strTitle, String strD88FilePath){
        super(strTitle);
        initFrame();
        openD88File(strD88FilePath);
    }

    //画面初期化
    private void initFrame(){
        int         intGuiX             = 0;                       //GUIサイズX
        int         intGuiY             = 0;                       //GUIサイズY
        Dimension   screenSize          = Toolkit.getDefaultToolkit().getScreenSize();

        // ウィンドウ処理
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window ends the JVM.
                System.exit(0);
            }
        });

        //GUIサイズ
        if (screenSize.width >= 800 && screenSize.height >= 490){
           // An 800×490 or 640×400 frame is used when the screen can hold it; anything smaller
           // gets 320×240 with the small layout.
           intGuiX   = 800;
           intGuiY   = 490;
           mintGuiSize = 0;
        } else if (screenSize.width >= 640 && screenSize.height >= 400){
           intGuiX   = 640;
           intGuiY   = 400;
           mintGuiSize = 1;
        } else {
           intGuiX   = 320;
           intGuiY   = 240;
           mintGuiSize = 2;
        }

        //コンテナ接続,初期化
        this.setLayout(null);
        // Centres the frame. With no layout manager, the bounds from the tables place every
        // component.
        this.setLocation((screenSize.width/2) - (intGuiX/2), (screenSize.height/2) - (intGuiY/2));
        this.setForeground(Color.black);
        this.setBackground(Color.lightGray);
        this.setResizable(false);
        this.setSize(intGuiX,intGuiY);

        lblD88File     = new Label("D88File");
        txtD88File     = new TextField("");
        // The path is read-only and changes only through Open.
        txtD88File.setEditable(false);
        btnOpen        = new Button("Open");
        lblDiskInfo    = new Label("No.   DISK NAME         W.P.  TYPE   DISK FORMAT      DISK SIZE");
        lstDiskInfo    = new List();
        // Single selection, so getSelectedIndex identifies one disk.
        lstDiskInfo.setMultipleMode(false);
        lstDiskInfo.setBackground(Color.white);
        btnViewFile    = new Button("View File");
        btnExtractDisk = new Button("Extract Disk");
        btnProtectOn   = new Button("WriteProtect On");
        btnProtectOff  = new Button("WriteProtect Off");
        btnRename      = new Button("Rename");
        txtDiskName    = new TextField("");
        btnExit        = new Button("Exit");

        //配置,フォント,コンテナ接続
        place(lblD88File, mintlblD88File, Font.BOLD);
        place(txtD88File, minttxtD88File, Font.PLAIN);
        place(btnOpen, mintbtnOpen, Font.PLAIN);
        place(lblDiskInfo, mintlblDiskInfo, Font.PLAIN);
        place(lstDiskInfo, mintlstDiskInfo, Font.PLAIN);
        place(btnViewFile, mintbtnViewFile, Font.PLAIN);
        place(btnExtractDisk, mintbtnExtractDisk, Font.PLAIN);
        place(btnProtectOn, mintbtnProtectOn, Font.PLAIN);
        place(btnProtectOff, mintbtnProtectOff, Font.PLAIN);
        place(btnRename, mintbtnRename, Font.PLAIN);
        place(txtDiskName, minttxtDiskName, Font.PLAIN);
        place(btnExit, mintbtnExit, Font.PLAIN);

        this.show();
    }

    private void place(Component c, int[][] intBounds, int intStyle){
        // Uses the row for the chosen size. Every Button gets this frame as its listener, so
        // actionPerformed dispatches on the button label.
        int[] b = intBounds[mintGuiSize];
        c.setBounds(b[0], b[1], b[2], b[3]);
        c.setForeground(Color.black);
        if (!(c instanceof List)) c.setBackground(Color.lightGray);
        c.setFont(new Font("Monospaced", intStyle, b[4]));
        if (c instanceof Button) ((Button)c).addActionListener(this);
        this.add(c);
    }

    //D88ファイルオープン
    private void openD88File(String strD88FilePath){
        // The list is refreshed before the validity check, so a bad image clears the previous
        // list. Its error message is then handed to a Msgbox and the reference is dropped.
        txtD88File.setText(strD88FilePath);
        d88file = new D88File_2(strD88FilePath, 1);
        listDisk();
        if (!d88file.isValid()){
            mbox = new Msgbox(this, d88file.getErrMsg());
            d88file = null;
        }
    }

    //Disk一覧表示
    private void listDisk(){
        // Remembers the selected row, or 0, and selects it again after refilling if the new list
        // is long enough, so the same disk stays selected after an update.
        int intSelect = Math.max(lstDiskInfo.getSelectedIndex(), 0);
        lstDiskInfo.removeAll();
        if (d88file == null || !d88file.isValid()) return;
        DiskResultSet diskresultset = d88file.listDisk();
        while (diskresultset.next()){
            lstDiskInfo.add(diskresultset.getLine());
        }
        if (lstDiskInfo.getItemCount() > intSelect) lstDiskInfo.select(intSelect);
    }

    //ボタンイベント処理
    public void actionPerformed(ActionEvent e){
        // Commands are the button labels, so renaming a button changes which branch it reaches.
        String strCmd = e.getActionCommand();
        if (strCmd.equals("Exit")){
            System.exit(0);
        }
        if (strCmd.equals("Open")){
            FileDialog fd = new FileDialog(this, "Open D88File", FileDialog.LOAD);
            fd.show();
            // A cancelled dialog returns a null file name and leaves the current image open.
            if (fd.getFile() != null) openD88File(new File(fd.getDirectory(), fd.getFile()).getPath());
            return;
        }
        // Disk actions need an open image and a selected row.
        if (d88file == null || lstDiskInfo.getSelectedIndex() < 0){
            mbox = new Msgbox(this, "Select a Disk.");
            return;
        }
        // Rows come from listDisk in disk order, so index plus one is the disk number.
        String strDiskNo = String.valueOf(lstDiskInfo.getSelectedIndex() + 1);
        if (strCmd.equals("View File")){
            new d88fviewFrame(this, d88file, strDiskNo);
        }
        if (strCmd.equals("Extract Disk")){
            showDiskResultBox(d88file.extractDisk(strDiskNo), " Disk Image Extracted");
        }
        if (strCmd.equals("WriteProtect On")){
            showDiskResultBox(d88file.updateDisk(strDiskNo, 1, null), " Disk Image WriteProtect On");
        }
        if (strCmd.equals("WriteProtect Off")){
            showDiskResultBox(d88file.updateDisk(strDiskNo, 0, null), " Disk Image WriteProtect Off");
        }
        if (strCmd.equals("Rename")){
            // The text field is passed as typed; updateDisk enforces the 16-byte MS932 limit.
            showDiskResultBox(d88file.updateDisk(strDiskNo, 2, txtDiskName.getText()), " Disk Image Rename DiskName");
        }
    }

    //結果メッセージ,Disk一覧再表示
    private void showDiskResultBox(DiskResultSet diskresultset, String strMessage){
        // A count below 1 means the operation failed and returned a fresh empty result set, so its
        // error message is shown instead of the dialog.
        if (DiskResultSet.getMaxRows() < 1){
            mbox = new Msgbox(this, d88file.getErrMsg());
            return;
        }
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        int width  = (mintGuiSize == 2) ? 320 : 550;
        int height = (mintGuiSize == 2) ? 240 : 320;
        Dialog    dlgDisk   = new Dialog(this, "Manipulated Result", true);
        Button    btnOk     = new Button("OK");
        TextArea  txaResult = new TextArea(null, 0, 0, TextArea.SCROLLBARS_BOTH);

        dlgDisk.setLayout(null);
        dlgDisk.setLocation((s.width/2) - (width/2), (s.height/2) - (height/2));
        dlgDisk.setResizable(false);
        dlgDisk.setForeground(Color.black);
        dlgDisk.setBackground(Color.lightGray);
        dlgDisk.setSize(width, height);

        while (diskresultset.next()){
            txaResult.append(diskresultset.getLine() + "\n");
        }
        // The summary uses the static row count, e.g. "1 Disk Image WriteProtect On".
        txaResult.append("\n" + DiskResultSet.getMaxRows() + strMessage + "\n");
        txaResult.setEditable(false);
        txaResult.setBounds(minttxaResult[mintGuiSize][0],minttxaResult[mintGuiSize][1],minttxaResult[mintGuiSize][2],minttxaResult[mintGuiSize][3]);
        txaResult.setBackground(Color.white);
        txaResult.setFont(new Font("Monospaced",Font.PLAIN,minttxaResult[mintGuiSize][4]));

        btnOk.setBounds(mintbtnOk[mintGuiSize][0], mintbtnOk[mintGuiSize][1], mintbtnOk[mintGuiSize][2], mintbtnOk[mintGuiSize][3]);
        btnOk.setFont(new Font("Monospaced",Font.PLAIN,mintbtnOk[mintGuiSize][4]));
        // OK disposes the dialog through the button's parent.
        btnOk.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                ((Dialog)((Button)e.getSource()).getParent()).dispose();
            }
        });

        dlgDisk.add(txaResult);
        dlgDisk.add(btnOk);
        // The modal show() blocks until OK disposes the dialog. The list is then rebuilt so new
        // protect states and names appear.
        dlgDisk.show();
        listDisk();
    }
}
