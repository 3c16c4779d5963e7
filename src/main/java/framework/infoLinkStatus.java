/*
 * Tracks whether a link is active and rations attempts to bring it up. tryLinkOper grants an
 * attempt only once the timeout stamp has passed and the link is not active; it then marks the
 * link operating and pushes the stamp 12 seconds out. A link that has been active since the last
 * resetStatus keeps getting attempts. One that has not gets up to three, and only while its last
 * activity is inside the given window.
 */
package framework;

public class infoLinkStatus 
{
	private static final int STATUS_NONE=0;
	
	private static final int STATUS_ACTIVE=0x02;
	
	private static final int STATUS_OPERATING=0x01;
	
	private static final int MAX_TRY_TIMES=3;
	
	// 12 seconds
	private static final int DEFAULT_LINK_TIMEOUT=30*400; 
	
	// one-minute
	private static final long DEFAULT_TIEMWEST_TIMEOUT=60*1000;
	
    // ACTIVE[TRUE/FALSE] + OPERATING[TRUE/FALSE] 
	private int status=STATUS_NONE;
	// is ssl connection
	private boolean isSSL=false;
	
	private int isAvailability=0;
	
	private int tryTimes=0;
	
	/**
	 * Starts at construction time, so the first tryLinkOper can pass at once.
	 */
	private long timeoutStamp=System.currentTimeMillis();
	
	private long recentActive=System.currentTimeMillis();
	
	private void refreshRecentActiveTime(){
		recentActive=System.currentTimeMillis();
	}
	
	private long recentActiveTimewest(){
		return System.currentTimeMillis()-recentActive;
	}

	private void resetTimeStamp()
	{
		resetTimeStamp(DEFAULT_LINK_TIMEOUT);
	}
	
	private void resetTimeStamp(int ms)
	{
		timeoutStamp=System.currentTimeMillis()+ms;
	}

	private boolean isTimeOut()
	{
		return System.currentTimeMillis() >= timeoutStamp;
	}
	
	public boolean isActive() {
		return STATUS_ACTIVE==status;
	}



	public infoLinkStatus setActive(boolean active) {
		
		if(active){
			refreshRecentActiveTime();
			isAvailability=1;
			tryTimes=0;
		}
		else if(STATUS_ACTIVE == status){
			refreshRecentActiveTime();
		}
		
		this.status= (active)?STATUS_ACTIVE :STATUS_NONE;
		return this;
	}

	public boolean isSSL() {
		return isSSL;
	}

	public infoLinkStatus setSSL(boolean isSSL) {
		this.isSSL = isSSL;
		return this;
	}
    
    public boolean tryLinkOper(long avail_timewest){
    	if(isTimeOut())
    	{
    		// OPERATING is 0x01, so an attempt in progress does not block a new one after the
    		// stamp expires.
    		if( (STATUS_ACTIVE & status )==0 ){
    			// Example: never available, tryTimes 2 and last activity 40 s ago with a 60 s
    			// window, so the attempt is granted and tryTimes becomes 3, and the next call is
    			// refused.
    			if(isAvailability != 0 || (recentActiveTimewest() < avail_timewest && tryTimes < MAX_TRY_TIMES )  ){
    				if(isAvailability==0){
    					++tryTimes;
    				}
    		    	resetTimeStamp();
    		    	
    		    	// locked-tag
    		    	status=STATUS_OPERATING;
    		    	
    		    	return true;
    			}
    			
    		}
    		

    	}
    	return false;	
    }
    
    public boolean tryLinkOper(){
    	return tryLinkOper(DEFAULT_TIEMWEST_TIMEOUT);  
    }
    
    public void resetStatus(){
    	refreshRecentActiveTime();
    	isAvailability=0;
    	// Counting one attempt here leaves two more before the limit of three.
    	tryTimes=1;
    }
 
}
