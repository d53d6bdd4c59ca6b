package co.selrania.proximusfmu.scheduler.util;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * A swipe on the cell will show an action to be chosen
 */
public interface SwipeableActionListener {

  /**
   * User has pressed the action item. Perform it.
   * @param view the action button that was clicked
   */
  void onActionClicked(@NonNull View view);

  /**
   * User has not moved and clicked on the cell.
   * @param view the cell root view from which this method was called
   */
  void onClicked(@NonNull View view);

  /**
   * User has removed the cell.
   * @param view the cell root view from which this method was called
   */
  void onRemoved(@NonNull View view);

}
