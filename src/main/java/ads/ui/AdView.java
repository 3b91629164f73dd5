package ads.ui;

/**
 * Marks the views that show an ad; AdDisplay.removeAdViews removes the loading ones.
 */
public interface AdView {
}
