package kankan.wheel.widget;

/**
 * Stand-in for the kankan wheel's OnWheelChangedListener: told when a WheelView's current item
 * changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
