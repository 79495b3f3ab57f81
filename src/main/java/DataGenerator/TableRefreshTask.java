/*
 * Runnable posted after each row update that makes the result table model reread all rows.
 */
package DataGenerator;

//----------------------------------------------------------------------------
final class TableRefreshTask implements Runnable
{
  private ExecutionPage panel;
  
  TableRefreshTask(ExecutionPage t)
  {
    panel = t;
  }
  
  @Override
  public final void run()
  {
    panel.model.fireTableDataChanged();
  }
}
