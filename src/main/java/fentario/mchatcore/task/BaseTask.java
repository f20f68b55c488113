/*
 * Base for work units that store one argument on themselves and queue themselves through CoreApp
 * to a background or UI thread, optionally delayed; subclasses supply run.
 */
package fentario.mchatcore.task;

import android.util.Log;

import fentario.mchatcore.CoreApp;

public abstract class BaseTask {
	/**
	 * MyHandler calls this after each run, dropping the stored argument and setting the code to
	 * -1.
	 */
	public void clear(){
		this.fMsg = -1;
		this.fArgObj = null;
	}

	public abstract void run(int msg, int arg1, int arg2, Object obj);
	protected BaseTask(){
		
	}
	BaseTask(int msg){
		if (msg == 9496){
			Log.d("aaaaaaaaaaaaaaaa", " if (msg == 9496) if (msg == 9496)");
		}
		this.fMsg = msg;
	}
	private Object fArgObj = null;
	private int fMsg = 1900;
	public int GetMsg(){
		return fMsg;
	}
	Object GetObj(){
		return fArgObj;
	}
	/**
	 * The argument sits on the task itself, so posting again before it runs replaces what the
	 * earlier post will read.
	 */
	public void PostToBG(Object obj){
		this.fArgObj = obj;
		CoreApp.getInst().PostToBG(this, 0, 0);
	}
	
	public void PostToUI(Object obj){
		this.fArgObj = obj;
		CoreApp.getInst().PostToUI(this, 0, 0);
	}

	public void PostToBG(Object obj, long delayMillis){
		this.fArgObj = obj;
		CoreApp.getInst().PostToBG(this, 0, 0, delayMillis);
	}
	
	public void PostToUI(Object obj, long delayMillis){
		this.fArgObj = obj;
		CoreApp.getInst().PostToUI(this, 0, 0, delayMillis);
	}
	
	public void PostToUI(Object obj,int arg1, int arg2){
		this.fArgObj = obj;
		CoreApp.getInst().PostToUI(this, arg1, arg2);
	}
}
