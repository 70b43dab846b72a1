/*
 * Covers asking a question. A logged-in user submits from the form reached through the article
 * tab, then finds and opens the question from the Mine tab's list. An opened question keeps its
 * text when its activity is recreated. Submitting without a login goes through the login screen
 * first, and a blank question is refused before any upload call. questionForm is the shared path
 * into the form and checks that the create block is visible.
 */
package com.app.eye_candy.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.R;
import com.app.eye_candy.activity.MainActivity;
import com.app.eye_candy.business.Business;
import com.app.eye_candy.business.UIHelper;
import com.app.eye_candy.model.QuestionInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	private static final String MOBILE = "13912345678";

	@Rule
	public AppHost host = new AppHost();

	@Test
	public void askAQuestionThenOpenItFromMine() {
		host.signUp(MOBILE);
		assertTrue(Business.login(MOBILE, "secret").getResult());
		MainActivity main = host.launch();
		Activity know = questionForm(main);
		EditText field = know.findViewById(R.id.editText_question);
		field.setText("看电脑久了眼睛酸怎么办");
		AppHost.click(know, R.id.button_submit);
		// Success shows as a toast and clears the field for the next question.
		AppHost.waitFor(() -> "提问成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", field.getText().toString());

		AppHost.click(know, R.id.button_history);
		// The history button finishes the form; the test then returns to main, where the question
		// list lives.
		assertTrue(know.isFinishing());
		AppHost.comeBack(main);
		ListView questions = main.findViewById(R.id.listView_question);
		// isShown keeps the list from being read before its tab is on screen.
		AppHost.waitFor(() -> questions.isShown() && questions.getAdapter() != null && questions.getCount() == 2); // with the load-more footer
		View row = questions.getChildAt(0);
		assertEquals("看电脑久了眼睛酸怎么办", ((TextView) row.findViewById(R.id.textView_question_value)).getText().toString());

		assertTrue(row.performClick());
		Activity detail = AppHost.next(main);
		assertEquals("看电脑久了眼睛酸怎么办", ((TextView) detail.findViewById(R.id.textView_question)).getText().toString());
		// A new question has no answer yet, so the answer block is GONE.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_answer).getVisibility());
	}

	@Test
	public void anOpenQuestionStaysWhenItsScreenIsRecreated() {
		MainActivity main = host.launch();
		QuestionInfo question = new QuestionInfo();
		question.setQuestion("看电脑久了眼睛酸怎么办");
		UIHelper.showQuestionDetail(main, question);
		Activity detail = AppHost.next(main);
		ActivityController<Activity> controller = AppHost.controller(detail);
		// recreate() rebuilds the detail activity, so the question must come back from how the
		// activity was started or saved, not from the old instance.
		controller.recreate();
		assertFalse(controller.get().isFinishing());
		assertEquals("看电脑久了眼睛酸怎么办", ((TextView) controller.get().findViewById(R.id.textView_question)).getText().toString());
	}

	@Test
	public void askingNeedsALoginAndAQuestion() {
		host.signUp(MOBILE);
		MainActivity main = host.launch();
		Activity know = questionForm(main);
		((EditText) know.findViewById(R.id.editText_question)).setText("看电脑久了眼睛酸怎么办");
		AppHost.click(know, R.id.button_submit);
		// Without a login, submit opens the login screen instead of uploading.
		Activity login = AppHost.next(know);
		((EditText) login.findViewById(R.id.editText_mobile)).setText(MOBILE);
		((EditText) login.findViewById(R.id.editText_passwd)).setText("secret");
		AppHost.click(login, R.id.button_login);
		AppHost.waitFor(login::isFinishing);
		// The login's code and data are passed to the form by hand, together with the login's own
		// intent.
		shadowOf(know).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		((EditText) know.findViewById(R.id.editText_question)).setText("  ");
		// A question of spaces counts as empty: the form warns, moves focus back to the field, and
		// problem/upload is never called.
		AppHost.click(know, R.id.button_submit);
		AppHost.waitFor(() -> true);
		assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
		assertTrue(know.findViewById(R.id.editText_question).hasFocus());
		assertTrue(host.server.calls("problem/upload").isEmpty());
	}

	private static Activity questionForm(MainActivity main) {
		// The question form is reached through the article tab's question entry.
		AppHost.click(main, R.id.layout_article);
		AppHost.click(main, R.id.layout_question);
		Activity know = AppHost.next(main);
		assertEquals(View.VISIBLE, know.findViewById(R.id.layout_question_create).getVisibility());
		return know;
	}
}
