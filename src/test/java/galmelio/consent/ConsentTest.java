/*
 * Robolectric tests for the consent dialog on first start. It shows a short page with header,
 * text, hint, link and two buttons; the link switches to a long page, and OK returns. Agree or
 * disagree closes the dialog and stores the answer in the "consent" preferences, and after a
 * restart the dialog does not show again. With showHintLink set, a new dialog shows the hintPro
 * text in place of the hint.
 */
package galmelio.consent;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import galmelio.consent2.ConsentText;
import galmelio.superstopwatch.R;
import galmelio.superstopwatch.Screen;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	@After
	public void closeScreens() {
		Screen.closeAll();
	}

	/** The consent dialogs shown so far (a server dialog of the ads may show as well). */
	static List<Dialog> consents() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConsentText).collect(Collectors.toList());
	}

	static ViewGroup page(Dialog d) {
		// Goes from the dialog's content view down two first children to the group that holds one
		// TextView per row.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	static TextView at(Dialog d, int i) {
		return (TextView) page(d).getChildAt(i);
	}

	/**
	 * Joins the rows with '|' so the page can be compared with strings, which joins the same way.
	 */
	static String texts(Dialog d) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < page(d).getChildCount(); i++) b.append(at(d, i).getText()).append('|');
		return b.toString();
	}

	static String strings(Screen s, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) b.append(s.activity.getString(id)).append('|');
		return b.toString();
	}

	@Test
	public void firstStartAsksOnceAndKeepsTheAnswer() {
		Screen s = Screen.launch();
		Dialog d = consents().get(0);
		assertTrue(d.isShowing());
		String main = strings(s, R.string.header, R.string.shorttext, R.string.hint, R.string.hint_link, R.string.button_agree, R.string.button_disagree);
		assertEquals(main, texts(d));
		// Row 3 is the hint link; tapping it switches to the long page, where row 6 is the OK
		// button.
		at(d, 3).performClick();
		assertEquals(strings(s, R.string.header, R.string.hint_link, R.string.longtext, R.string.eutext, R.string.policy, R.string.policy_link, R.string.button_ok), texts(d));
		assertEquals("https://studio.example/privacy", at(d, 5).getUrls()[0].getURL());
		at(d, 6).performClick();
		assertEquals(main, texts(d));
		// Row 4 on the short page is the agree button.
		at(d, 4).performClick();
		assertFalse(d.isShowing());
		assertTrue(s.activity.getSharedPreferences("consent", 0).getBoolean("agreed", false));
		s.restart();
		// getShownDialogs keeps dialogs from before the restart, so a count still of 1 means no
		// new consent dialog.
		assertEquals(1, consents().size());
	}

	@Test
	public void hintFollowsShowHintLinkAndDisagreeIsKept() {
		Screen s = Screen.launch();
		Dialog d = consents().get(0);
		// Row 5 on the short page is the disagree button.
		at(d, 5).performClick();
		assertFalse(d.isShowing());
		assertFalse(s.activity.getSharedPreferences("consent", 0).getBoolean("agreed", true));
		ConsentManager m = new ConsentManager(s.activity);
		assertTrue(m.isAnswered());
		m.showHintLink = true;
		ConsentText pro = new ConsentText(m);
		pro.show();
		assertEquals(s.activity.getString(R.string.hintPro), at(pro, 2).getText().toString());
		// The first dialog keeps the plain hint; showHintLink changes only dialogs built
		// afterwards.
		assertEquals(s.activity.getString(R.string.hint), at(d, 2).getText().toString());
	}
}
