/*
 * Robolectric tests for how the second-version exam papers score answers: each paper's score is
 * the percent of its questions answered right. They also check the colour-plate store: for each of
 * its 14 plates, the stored answer and four distinct options agree with the number in the plate
 * picture's resource name, which number() reads.
 */
package com.app.eye_candy.paper;

import com.app.eye_candy.AppHost;
import com.app.eye_candy.question.AstigmatismQuestion2;
import com.app.eye_candy.question.ColorBlindnessQuestion2;
import com.app.eye_candy.question.ColorBlindnessQuestionStore;
import com.app.eye_candy.question.VisualAcuityQuestion2;
import com.app.util.Option;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExamPaperTest {

	@Test
	public void aPaperScoresThePercentOfItsQuestionsAnsweredRight() {
		// E chart: right, right, wrong, then unanswered (the exam stops at a wrong answer)
		VisualAcuityPaper2 acuity = new VisualAcuityPaper2("0", 1);
		List<VisualAcuityQuestion2> es = acuity.getQuestions();
		es.get(0).setAnswer(es.get(0).getOrientation());
		es.get(1).setAnswer(es.get(1).getOrientation());
		// For an orientation from 1 to 4 this gives a different one in the same range, for example
		// 4 → 1. The third answer is therefore wrong.
		es.get(2).setAnswer(es.get(2).getOrientation() % 4 + 1);
		// Two right out of five questions gives 40.
		assertEquals(40, acuity.getScore());

		// astigmatism: two different figures, "yes" (1) is the normal answer
		AstigmatismPaper2 astigmatism = new AstigmatismPaper2("0", 1);
		List<AstigmatismQuestion2> figures = astigmatism.getQuestions();
		assertNotEquals(figures.get(0).getImageType(), figures.get(1).getImageType());
		figures.get(0).setAnswer(1);
		figures.get(1).setAnswer(0);
		// One normal answer of two figures gives 50.
		assertEquals(50, astigmatism.getScore());

		// Amsler grid: only "以上都不是" (1) is normal
		CentralVisionPaper2 grid = new CentralVisionPaper2("0", 1);
		// The grid's line and background colours differ.
		assertNotEquals(grid.getQuestions().get(0).getColorBack(), grid.getQuestions().get(0).getColorLine());
		for (int option : new int[] {2, 3, 4}) {
			grid.getQuestions().get(0).setAnswer(option);
			assertEquals(0, grid.getScore());
		}
		grid.getQuestions().get(0).setAnswer(1);
		assertEquals(100, grid.getScore());

		// colour plates: five different ones, each right only when answered with the number it shows
		ColorBlindnessPaper2 plates = new ColorBlindnessPaper2("0", 1);
		Set<Integer> shown = new HashSet<>();
		for (ColorBlindnessQuestion2 plate : plates.getQuestions()) {
			shown.add(plate.getImageResouce());
			// From the fourth distinct plate on, the answer is the plate's number plus one, so
			// plates four and five are wrong. 3 of 5 right gives 60.
			plate.setAnswer(number(plate.getImageResouce()) + (shown.size() > 3 ? 1 : 0));
		}
		assertEquals(5, shown.size());
		assertEquals(60, plates.getScore());
	}

	@Test
	public void everyColourPlateOffersItsNumberAmongTheFourOptions() {
		for (int i = 0; i < 14; i++) {
			int number = number(ColorBlindnessQuestionStore.getPicture(i));
			assertEquals(number, ColorBlindnessQuestionStore.getAnswer(i));
			Set<Integer> values = new HashSet<>();
			// Each option's caption is its value as text.
			for (Option option : ColorBlindnessQuestionStore.getOption(i)) {
				assertEquals(String.valueOf(option.getValue()), option.getCaption());
				values.add(option.getValue());
			}
			assertEquals(4, values.size());
			assertTrue(values.contains(number));
		}
	}

	/** The number a plate picture shows, as its name tells. */
	private static int number(int picture) {
		String name = AppHost.app().getResources().getResourceEntryName(picture);
		// The digits after the last underscore in the entry name, for example a name ending in
		// "_12" gives 12.
		return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
	}
}
