/*
 * Task that forwards run straight to a strongly held ITaskHandler, keeping that handler reachable
 * until clear runs.
 */
package fentario.mchatcore.task;

public class KTask extends BaseTask
{
	public void clear(){
		super.clear();
		// After clear the handler is gone, so a reposted instance does nothing.
		fHandler = null;
	}
	
	private ITaskHandler fHandler = null;
	
	public KTask(ITaskHandler handler){
		this.fHandler = handler;
	}
	
	public KTask(ITaskHandler handler, int msg){
		super(msg);
		this.fHandler = handler;
	}
	
	public void handlerTask(int msg, int arg1, int arg2, Object obj){
		if(null != fHandler){
			fHandler.handlerTask(msg, arg1, arg2, obj);
		}
	}

	@Override
	public void run(int msg, int arg1, int arg2, Object obj) {
		handlerTask(msg, arg1, arg2, obj);		
	}
}
