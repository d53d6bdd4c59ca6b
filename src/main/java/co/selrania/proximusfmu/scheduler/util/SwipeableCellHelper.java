/*
 * Gives a list cell a horizontal swipe gesture. A touch listener on the swipeable container
 * follows the drag and its velocity. On release it animates the container to one of three spots:
 * back to the start, to a position that reveals the action button, or off-screen for removal. An
 * optional SwipeableActionListener is told about taps, action-button clicks and finished removals.
 * Each listener keeps its own gesture state (start point, isMoving, shouldRemove, velocity
 * tracker) across the DOWN, MOVE and UP events of one touch.
 */
package co.selrania.proximusfmu.scheduler.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class SwipeableCellHelper {

  /**
   * Installing the listener also sets the action button's click handler in the constructor, so
   * calling this again on the same views replaces both handlers.
   */
  public static void applyTouchListener( @NonNull ViewGroup cellRoot,
                                         @NonNull View swipeableContainer,
                                         @Nullable View actionButton,
                                         @Nullable SwipeableActionListener listener) {
    swipeableContainer.setOnTouchListener(new SwipeableTouchListener(cellRoot, swipeableContainer, actionButton, listener));
  }

  public static void applyTouchListener( @NonNull ViewGroup cellRoot,
                                         @NonNull View swipeableContainer,
                                         @Nullable SwipeableActionListener listener) {
    applyTouchListener(cellRoot, swipeableContainer, null, listener);
  }

  private static class SwipeableTouchListener implements View.OnTouchListener {

    private final ViewGroup mRoot;
    private final View mContainer;
    @Nullable
    private final View mActionBtn;

    /**
     * Set once a drag passes the direction threshold; on UP, a false value means the touch is
     * treated as a tap.
     */
    boolean isMoving = false;
    /**
     * Raised when the release chooses the off-screen target; the animation end handler reads it
     * and clears it, so onRemoved fires once per swipe.
     */
    boolean shouldRemove = false;

    private float startX = 0;
    private float startY = 0;
    private VelocityTracker mVelocityTracker;
    private SwipeableActionListener mSwipeableActionListener;

    public SwipeableTouchListener(@NonNull ViewGroup root,
                                  @NonNull View container,
                                  @Nullable View actionView,
                                  @Nullable SwipeableActionListener listener) {
      mRoot = root;
      mContainer = container;
      mActionBtn = actionView;
      mSwipeableActionListener = listener;

      // reset a container that was left at an offset position
      if (mContainer.getX() != 0) {
        mContainer.setX(mRoot.getPaddingLeft());
      }

      if (mActionBtn != null) {
        mActionBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (mSwipeableActionListener != null) {
              mSwipeableActionListener.onActionClicked(view);
            }
          }
        });
      }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          v.animate().cancel();
          startX = event.getX();
          startY = event.getY();
          // The tracker is created on the first DOWN and reused after that; the UP and MOVE
          // branches rely on a DOWN having come first.
          if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
          } else {
            mVelocityTracker.clear();
          }
          mVelocityTracker.addMovement(event);
          break;
        case MotionEvent.ACTION_UP:
          if (!isMoving && mSwipeableActionListener != null) {
            mSwipeableActionListener.onClicked(mRoot);
          }
          isMoving = false;
          int duration = 1000;
          // Gives velocity in pixels per second, capped at the container width in either
          // direction.
          mVelocityTracker.computeCurrentVelocity(1000, mContainer.getWidth());

          float finalx = mVelocityTracker.getXVelocity();

          Interpolator interpolator = new DecelerateInterpolator();
          // Example: with a width of 400 the threshold is -200, so a leftward fling faster than
          // 200 px/s, or a drag past x = -200, animates to -800 over 500 ms and flags removal.
          if ( finalx <= -mContainer.getWidth()/2 || mContainer.getX() <= -mContainer.getWidth()/2) {
            finalx = -(mContainer.getWidth()*2);
            shouldRemove = true;
            duration = 500;
          }  else if (mActionBtn != null && (finalx <= -mActionBtn.getWidth() || mContainer.getX() <= -mActionBtn.getWidth())){
            finalx = -mActionBtn.getWidth();
            interpolator = new AccelerateInterpolator();
            duration = (int) (v.getX() + mActionBtn.getWidth());
            if (duration < 0) duration = duration * -1;
          } else {
            // Any other release bounces back to the root's left padding.
            finalx =  mRoot.getPaddingLeft();
            interpolator = new BounceInterpolator();
          }

          v.animate()
                  .setInterpolator(interpolator)
                  .setDuration(duration)
                  .x(finalx)
                  .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                      super.onAnimationEnd(animation);
                      if (shouldRemove && mSwipeableActionListener != null) {
                        mSwipeableActionListener.onRemoved(mRoot);
                        shouldRemove = false;
                      }
                    }
                  });
          // Lets the parent intercept touches again, so scrolling works after the gesture ends.
          mRoot.getParent().requestDisallowInterceptTouchEvent(false);
          break;

        case MotionEvent.ACTION_MOVE:
          float eventX = event.getX();

          // Calculate the distance moved
          float diffX = startX - eventX;
          float diffY = startY - event.getY();

          boolean willMove = false;

          // Locks the direction: a positive diffX means the drag went left, and dragging starts
          // only when the horizontal distance beats the vertical one by more than 20 px. For
          // example, diffX 30 with diffY ±5 starts it because 30 > 25.
          if (!isMoving) {
            if (diffX < 0) {
              if (diffY > 0) diffY *= -1;
              if (diffX < (diffY - 20)) {
                // Disallow Parent to intercept touch events.
                mRoot.requestDisallowInterceptTouchEvent(true);
                willMove = true;
              }
            } else {
              if (diffY < 0) diffY *= -1;
              if (diffX > (diffY + 20)) {
                mRoot.getParent().requestDisallowInterceptTouchEvent(true);
                willMove = true;
              }
            }
          }
          // Below the threshold the event is still consumed, but the cell stays where it is.
          if (!willMove && !isMoving) break;

          isMoving = true;

          float newx;
          // Example: at x = 0 with diffX -30, newx is 10 before the padding is added, which slows
          // rightward overshoot to a third.
          if (diffX < 0 && v.getX() >= 0) {
            // Dampen the movement when dragging right past the start position
            newx = (v.getX() - diffX)/3;
          } else {
            newx = v.getX() - diffX;
          }

          newx += mRoot.getPaddingLeft()/2;//ensure the left padding is respected
          v.setX(newx);
          event.offsetLocation(diffX, diffY);

          mVelocityTracker.addMovement(event);
          break;
        // A cancel bounces the container back with no listener callback.
        case MotionEvent.ACTION_CANCEL:
          isMoving = false;
          v.animate()
                  .x(mRoot.getPaddingLeft())
                  .setInterpolator(new BounceInterpolator());
          mRoot.getParent().requestDisallowInterceptTouchEvent(false);
          break;
      }
      // Because every action returns true, the view's own click handling never runs, and taps
      // arrive only through onClicked in the UP branch.
      return true;
    }
  }
}
