/*
 * Runnable posted by ExecutionPage.finish that restores the run button label and sets the status
 * to Ready on the event thread.
 */
package DataGenerator;

//----------------------------------------------------------------------------
final class RunButtonResetTask implements Runnable
{
  private ExecutionPage panel;
  
  RunButtonResetTask(ExecutionPage t)
  {
    panel = t;
  }
  
  @Override
  public final void run()
  {
    panel.runButton.setText("Run Project");
    AppContext.mainWindow.setStatus("Ready");
  }
}
