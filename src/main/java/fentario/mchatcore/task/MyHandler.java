/*
 * Android Handler that runs queued BaseTask objects: it calls run with the message's what, arg1
 * and arg2 plus the task's stored argument, logs any throwable instead of letting it escape, then
 * clears the task.
 */
package fentario.mchatcore.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import fentario.mchatcore.util.MoLog;

public class MyHandler extends Handler {

	public MyHandler(String loggerTag){
		LOG_TAG = loggerTag;
	}
	
	public MyHandler(Looper loop, String loggerTag) {
		super(loop);
		LOG_TAG = loggerTag;
	}
	
	@Override
	@SuppressFBWarnings({"BC_IMPOSSIBLE_INSTANCEOF", "BC_IMPOSSIBLE_CAST"})
	public void handleMessage(Message msg) {
		Object obj = msg.obj;
		if(null != obj && obj instanceof BaseTask){
			BaseTask mt = (BaseTask)obj;
			try{
				mt.run(msg.what, msg.arg1, msg.arg2, mt.GetObj());
			}catch (Throwable e) {
				MoLog.e(LOG_TAG, "TASK RUN ERROR", e);
			} finally{				
				mt.clear();
			}
		}else{
			// Messages that do not carry a BaseTask get the default Handler handling.
			super.handleMessage(msg);
		}
	}
	
	private String LOG_TAG;
}
