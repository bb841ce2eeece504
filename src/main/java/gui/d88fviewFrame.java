/*
 * Opens a window that lists one disk of a D88 image and lets the user extract one file or every
 * file from it. The constructor disables the parent frame, stores the image object and disk number
 * in static fields, and calls initCheck. initCheck picks one of three layout tiers from the screen
 * size, builds absolutely positioned components from the per-tier tables, fills in the disk
 * details and file list, and shows the window. Button presses reach actionPerformed, which calls
 * extractFile and then showFileResultBox for a modal summary. Each way out re-enables the parent
 * before disposing this window.
 */
package gui;

import D88File.D88File_2;
import D88File.DiskResultSet;
import D88File.FileResultSet;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/*********************************/
/* d88edj d88cfileView Dialog                        
/*********************************/
public class d88fviewFrame extends java.awt.Frame implements ActionListener {
    /**
     * These fields are static, so every instance of this window shares the image, disk number and
     * message box; opening a second window overwrites what the first one uses.
     */
    private static D88File_2    d88file       = null;  //d88fileオブジェクト
    /**
     * The disk number is kept as text for the d88file calls and parsed to int for row positioning,
     * so the two must stay in step.
     */
    private static String       strDiskNo;             //ディスク番号
    private static int          intDiskNo     = 0;     //ディスク番号(Int)

    /**
     * Holds the last message dialog; because Msgbox blocks in its constructor, that dialog has
     * already closed by the time it is assigned here.
     */
    private static Msgbox mbox = null;
    /**
     * The parent window is disabled while this one is open, so every close path must call
     * setEnabled(true) on it.
     */
    static Frame frmMain = null;

    // コンポーネント宣言
    private Label         lblDiskName     = null;
    private TextField     txtDiskName     = null;
    private Checkbox      chkCut4Header   = null;
    private Label         lblDiskFormat   = null;
    private TextField     txtDiskFormat   = null;
    private Label         lblDiskType     = null;
    private TextField     txtDiskType     = null;
    private Label         lblDiskSize     = null;
    private TextField     txtDiskSize     = null;
    private Label         lblFileInfo     = null;
    private List          lstFileInfo     = null;
    private Button        btnExtractFile  = null;
    private Button        btnAllExtractFile = null;
    private Button        btnClose        = null;
    
    //GUIサイズ定義
    private int mintGuiSize = 0;                         // 0=大 1=中 2=小
    /**
     * Each row holds x, y, width, height and font point size for one tier. This table and
     * mintbtnOk are used only by the extraction result dialog, which is 550x320 for tiers 0 and 1
     * and 320x240 for tier 2.
     */
    int minttxaResult[][]      = {{ 20, 40,510,220,12}   // 大
                                 ,{ 20, 40,510,220,12}   // 中
                                 ,{  5, 35,310,170,7}}; // 小
    
    int mintbtnOk[][]          = {{230,275, 90, 35,12}   // 大
                                 ,{230,275, 90, 35,12}   // 中
                                 ,{125,210, 60, 20,10}}; // 小
    
    /**
     * Rows 0, 1 and 2 fit windows of 800x490, 640x400 and 320x240; changing a tier's window size
     * means re-checking every coordinate in that tier's row.
     */
    int mintlblDiskName[][]    = {{ 20, 60,180, 30,12}   // 大
                                 ,{ 10, 55,120, 30,10}   // 中
                                 ,{  5, 50, 75, 15,7}};  // 小
    int minttxtDiskName[][]    = {{200, 60,320, 30,12}   // 大
                                 ,{130, 55,300, 30,10}   // 中
                                 ,{ 80, 50,120, 15,7}};  // 小
    int mintchkCut4Header[][]  = {{530, 60,250, 30,12}   // 大
                                 ,{445, 55,180, 30,10}   // 中
                                 ,{200, 50,115, 15,7}};  // 小
    
    int mintlblDiskFormat[][]  = {{ 20,100,100, 30,12}   // 大
                                 ,{ 10, 90, 90, 30,10}   // 中
                                 ,{  5, 70, 60, 15,7}};  // 小
    int minttxtDiskFormat[][]  = {{120,100,160, 30,12}   // 大
                                 ,{100, 90,100, 30,10}   // 中
                                 ,{ 65, 70, 55, 15,7}};  // 小
    int mintlblDiskType[][]    = {{330,100,100, 30,12}   // 大
                                 ,{240, 90, 80, 30,10}   // 中
                                 ,{130, 70, 45, 15,7}};  // 小
    int minttxtDiskType[][]    = {{430,100, 50, 30,12}   // 大
                                 ,{320, 90, 40, 30,10}   // 中
                                 ,{175, 70, 25, 15,7}};  // 小
    int mintlblDiskSize[][]    = {{530,100,100, 30,12}   // 大
                                 ,{400, 90, 80, 30,10}   // 中
                                 ,{215, 70, 45, 15,7}};  // 小
    int minttxtDiskSize[][]    = {{630,100,145, 30,12}   // 大
                                 ,{480, 90,100, 30,10}   // 中
                                 ,{260, 70, 55, 15,7}};  // 小
    
    int mintlblFileInfo[][]    = {{ 20,140,760, 30,12}   // 大
                                 ,{ 10,140,620, 30,10}   // 中
                                 ,{  5, 95,310, 15,6}};  // 小
    /**
     * The list rows are the only layout here with a tall height per tier, since they must hold the
     * scrolling file rows.
     */
    int mintlstFileInfo[][]    = {{ 20,170,760,240,12}   // 大
                                 ,{ 10,170,620,180,10}   // 中
                                 ,{  5,110,315,100,6}};  // 小
    
    int mintbtnExtractFile[][] = {{ 20,425,170, 50,12}   // 大
                                 ,{ 10,360,120, 30,10}   // 中
                                 ,{  5,215, 70, 20,7}};  // 小
    
    int mintbtnAllExtractFile[][]={{200,425,170, 50,12}  // 大
                                 ,{145,360,145, 30,10}   // 中
                                 ,{ 80,215, 70, 20,7}};  // 小
    
    int mintbtnClose[][]       = {{680,425,100, 50,12}   // 大
                                 ,{550,360, 80, 30,10}   // 中
                                 ,{265,215, 50, 20,7}};  // 小
    
    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric disk number, which happens
     * before initCheck and outside its try block.
     */
    public d88fviewFrame(Frame frmInput, D88File_2 d88fileInput,String strInputDiskNo){
        super("d88edj - View File.");

        // 各種定義
        frmMain    = frmInput;
        // Blocks input to the parent so that only this window can be used until it closes.
        frmMain.setEnabled(false);   //親への入力抑止

        d88file    = d88fileInput;   //d88fileオブジェクト受け渡し
        strDiskNo  = strInputDiskNo; //ディスク番号受け渡し(文字列)
        // The int form is used only to check and position the disk row in initCheck.
        intDiskNo  = Integer.parseInt(strInputDiskNo); //ディスク番号受け渡し(Int)
        
        //Check処理(ディスク選択、リスト、タイプファイル)
        initCheck();

    }
    
    //Check処理
    private void initCheck(){
        
        //定義
        int       intLoop               = 0;                       //共通ループ
        // Formats the disk number with two digits, so disk 3 shows as [03].
        NumberFormat fmNo               = new DecimalFormat("00"); //フォーマット設定(00)
        // Groups digits into thousands, so 348160 becomes 348,160.
        NumberFormat fmSize             = new DecimalFormat("##,###,##0"); //フォーマット設定(#,###,##0)
        String      strDiskSize         = "";                      //ディスクサイズ
        int         intGuiX             = 0;                       //GUIサイズX
        int         intGuiY             = 0;                       //GUIサイズY
        int         intWinX             = 0;                       //ウィンドウ位置X
        int         intWinY             = 0;                       //ウィンドウ位置Y
        Dimension   screenSize         = null;                     //スクリーンサイズ
        
        // Any exception while building or filling the window is printed and then ends the whole
        // program with exit code -1.
        try {

            // ウィンドウ処理
            this.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // Re-enables the parent before disposing; without this the main window would
                    // stay unusable after this one closes.
                    frmMain.setEnabled(true);     //親へ入力許可
                    dispose();
                }
            });
            
            //GUIサイズ
            screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            
            // Picks the largest tier the screen can hold. A 1024x768 screen gets tier 0 at
            // 800x490, while a 700x500 screen fails the width test and gets tier 1 at 640x400.
            if (screenSize.width >= 800 && screenSize.height >= 490){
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
            // Centres the window; tier 0 on a 1024x768 screen gives x = 512 - 400 = 112 and y =
            // 384 - 245 = 139.
            intWinX   = (screenSize.width/2) - (intGuiX/2);
            intWinY   = (screenSize.height/2) - (intGuiY/2);

            //コンテナ接続,初期化
            this.setLayout(null);
            this.setLocation(intWinX,intWinY);
            this.setForeground(Color.black);
            this.setBackground(Color.lightGray);
            this.setResizable(false);
            this.setSize(intGuiX,intGuiY);    //サイズ設定
            
            //Label追加(DiskName)
            lblDiskName     = new Label();
            lblDiskName.setText("Select DiskName");
            lblDiskName.setAlignment(Label.LEFT);
            lblDiskName.setBounds(mintlblDiskName[mintGuiSize][0],mintlblDiskName[mintGuiSize][1],mintlblDiskName[mintGuiSize][2],mintlblDiskName[mintGuiSize][3]);
            lblDiskName.setForeground(Color.black);
            lblDiskName.setBackground(Color.lightGray);
            lblDiskName.setFont(new Font("Monospaced",Font.BOLD,mintlblDiskName[mintGuiSize][4]));

            //TextField追加(DiskName)
            txtDiskName     = new TextField("");
            txtDiskName.setEditable(false);
            txtDiskName.setBounds(minttxtDiskName[mintGuiSize][0],minttxtDiskName[mintGuiSize][1],minttxtDiskName[mintGuiSize][2],minttxtDiskName[mintGuiSize][3]);
            txtDiskName.setVisible(true);
            txtDiskName.setEnabled(true);
            txtDiskName.setForeground(Color.black);
            txtDiskName.setBackground(Color.lightGray);
            txtDiskName.setFont(new Font("Monospaced",Font.PLAIN,minttxtDiskName[mintGuiSize][4]));

            //CheckBox追加(Cut4byteAnd BasicConverc)
            chkCut4Header   = new Checkbox();
            chkCut4Header.setLabel("Cut 4Byte and BasicConvert");
            // The header-cut and BASIC conversion option is offered only when the image encoding
            // is MS932. Otherwise the box is unchecked and disabled, so extraction always receives
            // false.
            if(d88file.getEncoding().equals("MS932")){      //Char ASC? →Cut4Byte&Ccnvert可能
                chkCut4Header.setState(true);               //Default Cut4Byte&Ccnvert
                chkCut4Header.setEnabled(true);
            } else {                                        //Char ASC? →使用不可
                chkCut4Header.setState(false);              //Default Free
                chkCut4Header.setEnabled(false);
            }
            chkCut4Header.setBounds(mintchkCut4Header[mintGuiSize][0],mintchkCut4Header[mintGuiSize][1],mintchkCut4Header[mintGuiSize][2],mintchkCut4Header[mintGuiSize][3]);
            chkCut4Header.setVisible(true);
            chkCut4Header.setForeground(Color.black);
            chkCut4Header.setBackground(Color.lightGray);
            chkCut4Header.setFont(new Font("Monospaced",Font.PLAIN,mintchkCut4Header[mintGuiSize][4]));

            //Label追加(DiskFormat)
            lblDiskFormat   = new Label();
            lblDiskFormat.setText("DiskFormat");
            lblDiskFormat.setAlignment(Label.LEFT);
            lblDiskFormat.setBounds(mintlblDiskFormat[mintGuiSize][0],mintlblDiskFormat[mintGuiSize][1],mintlblDiskFormat[mintGuiSize][2],mintlblDiskFormat[mintGuiSize][3]);
            lblDiskFormat.setForeground(Color.black);
            lblDiskFormat.setBackground(Color.lightGray);
            lblDiskFormat.setFont(new Font("Monospaced",Font.BOLD,mintlblDiskFormat[mintGuiSize][4]));

            //TextField追加(DiskFormat)
            txtDiskFormat   = new TextField("");
            txtDiskFormat.setEditable(false);
            txtDiskFormat.setBounds(minttxtDiskFormat[mintGuiSize][0],minttxtDiskFormat[mintGuiSize][1],minttxtDiskFormat[mintGuiSize][2],minttxtDiskFormat[mintGuiSize][3]);
            txtDiskFormat.setVisible(true);
            txtDiskFormat.setEnabled(true);
            txtDiskFormat.setForeground(Color.black);
            txtDiskFormat.setBackground(Color.lightGray);
            txtDiskFormat.setFont(new Font("Monospaced",Font.PLAIN,minttxtDiskFormat[mintGuiSize][4]));

            //Label追加(DiskType)
            lblDiskType     = new Label();
            lblDiskType.setText("DiskType");
            lblDiskType.setAlignment(Label.LEFT);
            lblDiskType.setBounds(mintlblDiskType[mintGuiSize][0],mintlblDiskType[mintGuiSize][1],mintlblDiskType[mintGuiSize][2],mintlblDiskType[mintGuiSize][3]);
            lblDiskType.setForeground(Color.black);
            lblDiskType.setBackground(Color.lightGray);
            lblDiskType.setFont(new Font("Monospaced",Font.BOLD,mintlblDiskType[mintGuiSize][4]));

            //TextField追加(DiskType)
            txtDiskType     = new TextField("");
            txtDiskType.setEditable(false);
            txtDiskType.setBounds(minttxtDiskType[mintGuiSize][0],minttxtDiskType[mintGuiSize][1],minttxtDiskType[mintGuiSize][2],minttxtDiskType[mintGuiSize][3]);
            txtDiskType.setVisible(true);
            txtDiskType.setEnabled(true);
            txtDiskType.setForeground(Color.black);
            txtDiskType.setBackground(Color.lightGray);
            txtDiskType.setFont(new Font("Monospaced",Font.PLAIN,minttxtDiskType[mintGuiSize][4]));

            //Label追加(DiskSize)
            lblDiskSize     = new Label();
            lblDiskSize.setText("DiskSize");
            lblDiskSize.setAlignment(Label.LEFT);
            lblDiskSize.setBounds(mintlblDiskSize[mintGuiSize][0],mintlblDiskSize[mintGuiSize][1],mintlblDiskSize[mintGuiSize][2],mintlblDiskSize[mintGuiSize][3]);
            lblDiskSize.setForeground(Color.black);
            lblDiskSize.setBackground(Color.lightGray);
            lblDiskSize.setFont(new Font("Monospaced",Font.BOLD,mintlblDiskSize[mintGuiSize][4]));

            //TextField追加(DiskSize)
            txtDiskSize     = new TextField("");
            txtDiskSize.setEditable(false);
            txtDiskSize.setBounds(minttxtDiskSize[mintGuiSize][0],minttxtDiskSize[mintGuiSize][1],minttxtDiskSize[mintGuiSize][2],minttxtDiskSize[mintGuiSize][3]);
            txtDiskSize.setVisible(true);
            txtDiskSize.setEnabled(true);
            txtDiskSize.setForeground(Color.black);
            txtDiskSize.setBackground(Color.lightGray);
            txtDiskSize.setFont(new Font("Monospaced",Font.PLAIN,minttxtDiskSize[mintGuiSize][4]));

            //Label追加(FileInfo)
            lblFileInfo     = new Label();
            // These are plain-text column headings over the list; they rely on the monospaced font
            // to sit above the row text added below.
            lblFileInfo.setText("No.   FileName                         DirectoryName    Type  Size(Byte)     SAddr EAddr Track  Sector");
            lblFileInfo.setAlignment(Label.LEFT);
            lblFileInfo.setBounds(mintlblFileInfo[mintGuiSize][0],mintlblFileInfo[mintGuiSize][1],mintlblFileInfo[mintGuiSize][2],mintlblFileInfo[mintGuiSize][3]);
            lblFileInfo.setForeground(Color.black);
            lblFileInfo.setBackground(Color.lightGray);
            lblFileInfo.setFont(new Font("Monospaced",Font.PLAIN,mintlblFileInfo[mintGuiSize][4]));

            //List追加(FileInfo)
            lstFileInfo     = new List();
            // Single selection lets Extract File act on exactly one row.
            lstFileInfo.setMultipleMode(false);
            lstFileInfo.setBounds(mintlstFileInfo[mintGuiSize][0],mintlstFileInfo[mintGuiSize][1],mintlstFileInfo[mintGuiSize][2],mintlstFileInfo[mintGuiSize][3]);
            lstFileInfo.setForeground(Color.black);
            lstFileInfo.setBackground(Color.white);
            lstFileInfo.setFont(new Font("Monospaced",Font.PLAIN,mintlstFileInfo[mintGuiSize][4]));

            //Button追加(ExtractFile)
            btnExtractFile  = new Button();
            btnExtractFile.setLabel("Extract File");
            // Both extract buttons start disabled and are enabled only after at least one file row
            // has been loaded.
            btnExtractFile.setEnabled(false);
            btnExtractFile.setBounds(mintbtnExtractFile[mintGuiSize][0],mintbtnExtractFile[mintGuiSize][1],mintbtnExtractFile[mintGuiSize][2],mintbtnExtractFile[mintGuiSize][3]);
            btnExtractFile.setForeground(Color.black);
            btnExtractFile.setBackground(Color.lightGray);
            btnExtractFile.setFont(new Font("Monospaced",Font.PLAIN,mintbtnExtractFile[mintGuiSize][4]));
            // This frame handles its own button events, and actionPerformed tells the buttons
            // apart by their label text.
            btnExtractFile.addActionListener(this);

            //Button追加(AllExtractFile)
            btnAllExtractFile  = new Button();
            btnAllExtractFile.setLabel("All Extract File");
            btnAllExtractFile.setEnabled(false);
            btnAllExtractFile.setBounds(mintbtnAllExtractFile[mintGuiSize][0],mintbtnAllExtractFile[mintGuiSize][1],mintbtnAllExtractFile[mintGuiSize][2],mintbtnAllExtractFile[mintGuiSize][3]);
            btnAllExtractFile.setForeground(Color.black);
            btnAllExtractFile.setBackground(Color.lightGray);
            btnAllExtractFile.setFont(new Font("Monospaced",Font.PLAIN,mintbtnAllExtractFile[mintGuiSize][4]));
            btnAllExtractFile.addActionListener(this);

            //Button追加(Close)
            btnClose  = new Button();
            btnClose.setLabel("Close");
            btnClose.setEnabled(true);
            btnClose.setBounds(mintbtnClose[mintGuiSize][0],mintbtnClose[mintGuiSize][1],mintbtnClose[mintGuiSize][2],mintbtnClose[mintGuiSize][3]);
            btnClose.setForeground(Color.black);
            btnClose.setBackground(Color.lightGray);
            btnClose.setFont(new Font("Monospaced",Font.PLAIN,mintbtnClose[mintGuiSize][4]));
            btnClose.addActionListener(this);

            //コンテナ接続
            this.add(lblDiskName);
            this.add(txtDiskName);
            this.add(chkCut4Header);
            this.add(lblDiskFormat);
            this.add(txtDiskFormat);
            this.add(lblDiskType);
            this.add(txtDiskType);
            this.add(lblDiskSize);
            this.add(txtDiskSize);
            this.add(lblFileInfo);
            this.add(lstFileInfo);
            this.add(btnExtractFile);
            this.add(btnAllExtractFile);
            this.add(btnClose);
            
            //Disk一覧取得処理
            DiskResultSet diskresultset = d88file.listDisk();
               
            // getMaxRows is read from the class, not from the returned instance. A disk number
            // above it skips all details and shows the not-listed message.
            if (DiskResultSet.getMaxRows() >= intDiskNo){
                    
                //データ取得(Count)
                diskresultset.absolute(intDiskNo);
                  
                //データ取得(Disk情報)
                txtDiskName.setText("[" + fmNo.format(diskresultset.getDiskNumber()) + "] " +diskresultset.getDiskName());
                
                //データ取得(Disk Type)
                switch (diskresultset.getDiskType()){
                   // Type codes 0, 16 and 32 map to 2D, 2DD and 2HD; any other value shows Err.
                   case 0:
                        txtDiskType.setText(" 2D");
                    break;
                    case 16:
                        txtDiskType.setText("2DD");
                    break;
                    case 32:
                        txtDiskType.setText("2HD");
                    break;
                    default:
                        txtDiskType.setText("Err");
                    break;
                }
                
                //データ取得(Disk Format)
                switch (diskresultset.getDiskFormat()){
                   // Each format name is padded to 15 characters and the default is 15 spaces, so
                   // the field text always has the same width.
                   case 1:
                        txtDiskFormat.setText("N88 DISK BASIC ");
                    break;
                    case 2:
                        txtDiskFormat.setText("Micro DiskBasic");
                    break;
                    case 3:
                        txtDiskFormat.setText("Magical-DOS    ");
                    break;
                    case 4:
                        txtDiskFormat.setText("Frost-DOS      ");
                    break;
                    default:
                        txtDiskFormat.setText("               ");
                    break;
                }

                //データ取得(DiskSize) 右詰め10桁
                strDiskSize  =  fmSize.format(diskresultset.getDiskSize());
                String strPad = "";
                for(intLoop = 1 ; intLoop <= (10 - strDiskSize.length()) ; intLoop ++){
                    strPad = strPad + " ";
                }
                txtDiskSize.setText(strPad + strDiskSize + " Byte");
                
                //File一覧取得処理(UnRecognized Disk Chek)
                if (diskresultset.getDiskFormat() >= 1){

                    //File一覧取得処理
                    FileResultSet fileresultset = d88file.listFile(strDiskNo);

                    //データ取得処理(FileList表示)
                    if (FileResultSet.getMaxRows() >= 1){
                        //行ごと(ファイル)データ取得処理
                        while (fileresultset.next()){
                              lstFileInfo.add(fileresultset.getLineGui());
                        }
                        // Preselecting the first row gives Extract File a valid index right away.
                        lstFileInfo.select(0);

                        //ボタンコントロール
                        btnExtractFile.setEnabled(true);
                        btnAllExtractFile.setEnabled(true);

                    //不正or空ディスクメッセージ処理
                    } else {
                        // The image object's error text goes to standard output, while the user
                        // sees only the short dialog message.
                        System.out.println(d88file.getErrMsg());
                        // These message dialogs are modal and block until closed, before the frame
                        // itself is shown below with the extract buttons still disabled.
                        mbox = new Msgbox(this,"This Disk is not Viewd File.");
                    }
                //UnRecognizedDiskメッセージ
                } else {
                    mbox = new Msgbox(this,"This Disk is UnRecognized.");
                }
                
            //d88イメージなしメッセージ処理   
            } else {
                System.out.println(d88file.getErrMsg());
                mbox = new Msgbox(this,"This D88Image isn't Lited Disk.");
            }
            
            //ダイアログを表示する。
            this.show();

        } catch (Exception e) {
            // The label goes to standard error and the exception text to standard output.
            System.err.println("d88fviewDialog Error....");
            System.out.println(e);
            System.exit(-1);
        }
    }

    //ボタンイベント処理
    public void actionPerformed(ActionEvent e){
        // A Button's action command defaults to its label, so these strings must match the
        // setLabel texts; renaming a button without updating its string here stops its action.
        if (e.getActionCommand().equals("Extract File")){
            // List indices start at 0 while the file numbers passed to extractFile start at 1, so
            // the first row is sent as "1".
            extractFile(strDiskNo,String.valueOf(lstFileInfo.getSelectedIndex()+1),chkCut4Header.getState());

            frmMain.setEnabled(true);     //親へ入力許可
            // Extraction and its modal result dialog finish before the parent is re-enabled and
            // this window closes.
            dispose();
        }
        if (e.getActionCommand().equals("All Extract File")){
            // "0" is the file number this code passes to request every file on the disk.
            extractFile(strDiskNo,"0",chkCut4Header.getState());

            frmMain.setEnabled(true);     //親へ入力許可
            dispose();
       }
        if (e.getActionCommand().equals("Close")){
            frmMain.setEnabled(true);     //親へ入力許可
            dispose();
       }
    }
    //Extract結果メッセージ
    private synchronized void showFileResultBox(FileResultSet fileresultset){
        //定義
        int       intCount          = 0;   //リターンあり件数カウント
        int       intSizeX          = 0;   //テキストエリア　Ｘサイズ
        int       intSizeY          = 0;   //テキストエリア　Ｙサイズ

        //GUIサイズ
        if(mintGuiSize == 2){
            intSizeX = 320 ; 
            intSizeY = 240;
        } else {
            intSizeX = 550 ; 
            intSizeY = 320;
        }

        //ウィンドウ位置計算
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        int width  = intSizeX;
        int height = intSizeY;
        int x      = (s.width/2) - (width/2);
        // Centres the result dialog; a 550x320 dialog on a 1024x768 screen sits at x = 512 - 275 =
        // 237, y = 384 - 160 = 224.
        int y      = (s.height/2) - (height/2);

        //定義処理
        Button             btnOk = null;
        TextArea       txaResult = null;
        // The dialog is modal and owned by this frame, so show() below blocks until OK is pressed.
        Dialog            dlgDisk = new Dialog(this,"Manipulated Result",true);

        //ウィンドウ設定
        dlgDisk.setLayout(null);
        dlgDisk.setLocation(x,y);
        dlgDisk.setResizable(false);
        dlgDisk.setForeground(Color.black);
        dlgDisk.setBackground(Color.lightGray);
        dlgDisk.setSize (width,height);

        //Button(OK)設定
        btnOk = new Button();
        btnOk.setLabel("OK");
        btnOk.setBounds(mintbtnOk[mintGuiSize][0], mintbtnOk[mintGuiSize][1], mintbtnOk[mintGuiSize][2], mintbtnOk[mintGuiSize][3]);
        btnOk.setForeground(Color.black);
        btnOk.setBackground(Color.lightGray);
        btnOk.setFont(new Font("Monospaced",Font.PLAIN,mintbtnOk[mintGuiSize][4]));


        //TextArea設定
        txaResult = new TextArea(null,0,0,TextArea.SCROLLBARS_BOTH);
        txaResult.setText("");

        //データ取得処理
        while (fileresultset.next()){   //行ごと(ファイル)データ取得処理
            // A row counts as extracted when getReturn is non-empty. If getMaxRows is 5 and four
            // rows have a return value, the summary reads "4 / 5 File Extracted."
            if(!fileresultset.getReturn().equals("")){  //リターンあり
                intCount ++;
            }
            txaResult.append(fileresultset.getLineGui() + "\n");
        }
        txaResult.append("\n");
        txaResult.append(intCount + " / " + FileResultSet.getMaxRows() + " File Extracted." + "\n");
        txaResult.setEditable(false);
        txaResult.setBounds(minttxaResult[mintGuiSize][0],minttxaResult[mintGuiSize][1],minttxaResult[mintGuiSize][2],minttxaResult[mintGuiSize][3]);
        txaResult.setForeground(Color.black);
        txaResult.setBackground(Color.white);
        txaResult.setFont(new Font("Monospaced",Font.PLAIN,minttxaResult[mintGuiSize][4]));
       
        // Buttonを押したときの処理を記述する。
        btnOk.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Disposing the button's parent dialog ends the blocking show() and returns
                // control to extractFile.
                Dialog found = (Dialog)((Button)e.getSource()).getParent();
                found.dispose();
            }
        });

        //配置処理
        dlgDisk.add(txaResult);
        dlgDisk.add(btnOk);

        //表示処理
        dlgDisk.show();
                
    }

    //FileExtractionイベント処理
    private void extractFile(String strInputDiskNumber,String strInputExtractFileNumber,boolean blnInputCut4Header){
        FileResultSet fileresultset;

        //抽出処理
        fileresultset = d88file.extractFile(strInputDiskNumber,strInputExtractFileNumber,blnInputCut4Header);

        //データ取得処理
        if (FileResultSet.getMaxRows() >= 1){

            //結果メッセージ
            showFileResultBox(fileresultset);

        //不正or空ディスクメッセージ処理
        } else {
            System.out.println(d88file.getErrMsg());
            mbox = new Msgbox(this,"This D88Image isn't Extracted File.");
        }
    }
}
