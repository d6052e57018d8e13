package com.zalvovel.qural;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomAlerts extends AlertDialog.Builder{

	Context context,finishContext=null;
	int finishAction;
	String title,message;
	/**
	 * Shared by all instances and replaced on every showAlert, so dismiss() acts on the most
	 * recently created dialog. dismiss() must not be called before the first showAlert, since the
	 * field is still null then.
	 */
	static AlertDialog alertDialog;
	public static CustomAlerts customInstance;
	
	public CustomAlerts(Context c,String title,String messag) {
		super(c);
		context=c;
		this.title=title;
		this.message=messag;		
	}
	/**
	 * Dismisses the alert if it is showing.
	 */
	public static void dismiss(){
		
		if(alertDialog.isShowing()){
			alertDialog.dismiss();
		}
		
	}
	
	/**
	 * Returns the shared instance, creating it on first use.
	 */
	
	public static CustomAlerts getInstance(Context c,String title,String message){
		// Only the first call's context, title and message are used; later calls return the same
		// object unchanged, so use inizaliseVariables to change them.
		if(customInstance == null){
			customInstance = new CustomAlerts(c,title,message);
		}
		
		return customInstance;
	}
	

	
	public void inizaliseVariables(Context c,String title,String message){
		this.context=c;
		this.title=title;
		this.message=message;				
	}
	public Context returnContext(){
		return context;
	}
	/**
	 * 
	 * @param finishOnOkClick 1 finishes the activity when OK is pressed
	 */
	@TargetApi(21)
	public void showAlert(int finishOnOkClick){
		this.finishAction=finishOnOkClick;
		final Context finishTarget = finishContext != null ? finishContext : context;
		setTitle(title);
		setMessage(message);
		setIcon(R.drawable.app_icon);
		// Back and outside touches cannot close the dialog, so OK is the only way out.
		setCancelable(false);
		setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				alertDialog.dismiss();
				
				// A value of 1 finishes the given finish context, or else the stored context, which
				// must then be an Activity. Every other value only dismisses the dialog.
				switch (finishAction) {
				case 0:
					
					break;
				case 1:
					((Activity)finishTarget).finish();
					break;

				default:
					break;
				}
			}
		});
		
		alertDialog=create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		if(!alertDialog.isShowing()){
			alertDialog.show();
		}
	}
	
	public void showAlert_AndFinish(int finishOnOkClick, Context finishOnOkClickContext){
		finishContext=finishOnOkClickContext;
		showAlert(finishOnOkClick);
		finishContext=null;
	}
	
	
}
