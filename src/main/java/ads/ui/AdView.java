package ads.ui;

/**
 * Marks the views that show an ad; AdDisplay.removeAdViews removes them.
 */
public interface AdView {
}
