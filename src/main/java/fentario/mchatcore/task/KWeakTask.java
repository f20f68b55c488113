/*
 * Like KTask but holds the ITaskHandler weakly, so a queued task does not keep its handler alive;
 * if the handler is collected first, the run is silently skipped.
 */
package fentario.mchatcore.task;

import java.lang.ref.WeakReference;

public class KWeakTask extends BaseTask
{
	public void clear(){
		super.clear();
		if(null != fWeakHandler){
			fWeakHandler.clear();
			fWeakHandler = null;
		}
	}
	
	private WeakReference<ITaskHandler> fWeakHandler = null;
	
	public KWeakTask(ITaskHandler handler){
		fWeakHandler = new WeakReference<ITaskHandler>(handler);
	}

	public KWeakTask(ITaskHandler handler, int msg){
		super(msg);
		fWeakHandler = new WeakReference<ITaskHandler>(handler);
	}
	
	public void handlerTask(int msg, int arg1, int arg2, Object obj){
		// Both a cleared reference and a collected handler leave this null, skipping the call.
		ITaskHandler handler = null;
		if(null != fWeakHandler)
			handler = fWeakHandler.get();
		
		if(null != handler){
			handler.handlerTask(msg, arg1, arg2, obj);
		}
	}

	@Override
	public void run(int msg, int arg1, int arg2, Object obj) {
		handlerTask(msg, arg1, arg2, obj);		
	}
}
