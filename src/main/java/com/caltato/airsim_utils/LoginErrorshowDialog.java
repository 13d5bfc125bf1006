/*
 * Shows an error text in a dialog with no title bar; the dialog is 95% of the screen width and
 * closes when the text is tapped.
 */
package com.caltato.airsim_utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltato.R;

public class LoginErrorshowDialog extends Dialog implements android.view.View.OnClickListener{
	public Context context;
	public String errcode;
	public int type;
	/**
	 * c must be an Activity, because onCreate casts it to read the display size.
	 */
	public LoginErrorshowDialog(Context c , String text, int type){
		super(c);
		context=c;
		errcode=text;
		this.type=type;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msgerrshow);
		Window dialogWindow =getWindow();
		WindowManager.LayoutParams wm = dialogWindow.getAttributes();
		TextView errorText=findViewById(R.id.error_msg_show);
		errorText.setText(errcode);
		errorText.setOnClickListener(this);
		// THIS_FILE is null, so these debug lines, which go only to the file, carry the tag text
		// null.
		Log.d(THIS_FILE, " getHeight:--"+((Activity) context).getWindowManager().getDefaultDisplay().getHeight());
		Log.d(THIS_FILE, " getWidth:--"+((Activity) context).getWindowManager().getDefaultDisplay().getWidth());
		// Example: a display 1080 pixels wide gives 1080 * 0.95 = 1026 pixels after the cast to
		// int.
		wm.width = (int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() *0.95);
		wm.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Log.d(THIS_FILE, " height:--"+wm.height+" width:"+wm.width);
		this.getWindow().setAttributes(wm);
	}
	
	@Override
	public void onClick(View v){
		
		// Only the error text registers this listener here, so tapping it closes the dialog; the
		// login_register_number case does nothing.
		switch(v.getId()){
		case R.id.login_register_number:break;
		default:
			dismiss();
			break;
		}
	}
	
	private static final String THIS_FILE = null;
	public String errMsg = "";

}
