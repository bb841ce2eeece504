/*
 * Shows a modal AWT message dialog with the given text as both its title and its body, plus one OK
 * button that disposes it. Each constructor builds and displays the dialog itself through
 * showMsgbox. Because show() on a modal dialog blocks, the constructor returns only after the user
 * closes the box. The size arguments set only the window size and its centred position; the label
 * and button keep fixed coordinates.
 */
package gui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*********************************/
/* d88edj Message Dialog          
/*********************************/
public class Msgbox extends Dialog {

	//コンストラクタ２個
	public Msgbox(Frame f,String strMessage,int intSizeX,int intSizeY) {
		// The message doubles as the window title, and true makes the dialog modal to its owner
		// frame.
		super(f,strMessage,true);
        // メイン処理
		showMsgbox(strMessage,intSizeX,intSizeY);
	}
	/**
	 * Defaults to a 320x200 window, which holds the fixed label (20 to 300 wide) and the button
	 * (bottom edge at 190).
	 */
	public Msgbox(Frame f,String strMessage) {
		super(f,strMessage,true);
        // メイン処理
		showMsgbox(strMessage,320,200);
	}
	
	//自作メッセージボックスメイン処理
	private void showMsgbox(String strMessage,int intSizeX,int intSizeY){
		// ウィンドウ処理
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {dispose();}
		});

		//画面配置の中心へ移動
		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		int width  = intSizeX;
		int height = intSizeY;
		// Centres the window: on a 1024x768 screen a 320x200 box lands at x = 512 - 160 = 352, y =
		// 384 - 100 = 284.
		int x      = (s.width/2) - (width/2);
		int y      = (s.height/2) - (height/2);
		
		//定義処理
		Button btnOk = null;
		Label  lblMessage = null;

		//ウィンドウ設定
		this.setLayout(null);
		this.setLocation(x,y);
		this.setResizable(false);
		this.setForeground(Color.black);
		this.setBackground(Color.lightGray);
		this.setSize (width,height);

		//Label(Message)設定
		lblMessage = new Label("");
		lblMessage.setText(strMessage);
		lblMessage.setAlignment(Label.LEFT);
		lblMessage.setBounds(20,40,280,110);
		lblMessage.setForeground(Color.black);
		lblMessage.setBackground(Color.lightGray);
		lblMessage.setFont(new Font("Monospaced",Font.PLAIN,10));

		//Button(OK)設定
		btnOk = new Button();
		btnOk.setLabel("OK");
		btnOk.setBounds(130, 165, 55, 25);
		btnOk.setForeground(Color.black);
		btnOk.setBackground(Color.lightGray);
		btnOk.setFont(new Font("Monospaced",Font.PLAIN,10));
		btnOk.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The button's parent is the dialog it was added to, so disposing it closes this
				// box and unblocks the constructor's caller.
				Dialog found = (Dialog) ((Button)e.getSource()).getParent();
				found.dispose();
			}
		});

		//配置処理
		this.add(lblMessage);
		this.add(btnOk);

		//表示
		this.show();
	}
	
}
