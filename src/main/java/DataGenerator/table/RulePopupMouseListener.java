/*
 * Mouse handler for RulePopupTable. A double click asks the main window to edit the rule, and a
 * popup-trigger event shows the table's menu at the cursor.
 */
package DataGenerator.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import DataGenerator.AppContext;

final class RulePopupMouseListener extends MouseAdapter {
    private RulePopupTable table;

    RulePopupMouseListener(RulePopupTable table) {
        this.table = table;
    }

    public final void mousePressed(MouseEvent event) {
        maybePopup(event);
    }

    public final void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2)
            AppContext.mainWindow.editRule();
        else
            maybePopup(event);
    }

    public final void mouseReleased(MouseEvent event) {
        maybePopup(event);
    }

    /**
     * Called from press, release and single click because the event flagged as the popup trigger
     * differs between platforms.
     */
    private void maybePopup(MouseEvent event) {
        if (event.isPopupTrigger())
            table.popupMenu.show(event.getComponent(), event.getX(), event.getY());
    }
}
