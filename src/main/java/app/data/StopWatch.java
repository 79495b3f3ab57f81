package app.data;

import java.util.Date;

public final class StopWatch {
    private long startTime;
    private long stopTime;
    
    public final void start() {
      // This is wall-clock time, so a change to the system clock skews the result.
      startTime = new Date().getTime();
    }
    
    public final void stop() {
      stopTime = new Date().getTime();
    }
    
    /** Returns elapsed time between start and stop action.
     * @return Elapsed time in seconds
     */
    public final double elapsedSeconds() {
      // Valid only after both start() and stop(); for example, a 1500 ms gap gives 1.5.
      return (double)(stopTime-startTime)/1000.0;
    }
    
    /**
     * Returns rate of particular number of actions per second.
     * @return Number of actions per second, 0 if less than 50 ms elapsed
     */
    public final double perSecond(long count) {
       // Very short runs return 0 so that tiny divisors do not produce huge rates.
       if ((stopTime-startTime) < 50)
          return 0;
       // For example, 200 actions over 400 ms give 500.0 per second.
       return (double)count*1000/(stopTime-startTime);
    }
    
    // formatted rate, "N/A" if less than 100 ms elapsed
    public final String formatPerSecond(long count) {
       if ((stopTime-startTime) < 100)
          return "N/A";
       double rate = (double)count*1000/(stopTime-startTime);
       // Uses the default locale, which LogFile.start sets to US, so a dot is the decimal point.
       return String.format("%.2f", rate);
    }
    
}
