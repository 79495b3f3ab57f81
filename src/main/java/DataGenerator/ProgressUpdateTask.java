/*
 * Runnable posted by ExecutionPage.setPercent that, on the event thread, sets the progress bar to
 * the static progressValue current when it runs.
 */
package DataGenerator;

//----------------------------------------------------------------------------
final class ProgressUpdateTask implements Runnable
{
  private ExecutionPage panel;
  
  ProgressUpdateTask(ExecutionPage t)
  {
    panel = t;
  }
  
  //------------------------------------------------------------------------------
  @Override
  public final void run()
  {
    panel.progressBar.setValue(ExecutionPage.progressValue);
  }
}
