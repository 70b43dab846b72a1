package com.app.eye_candy.exam;

import com.app.eye_candy.paper.TriedPaper2;
import com.app.eye_candy.question.TriedPaperQuestion2;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-paper exam with no split by eye. Every accessor reads index 0.
 */
public class TriedPaperExam2 {

	// attributes
	private String mCode = null;
	private List<TriedPaper2> mListPaper = null;

	/**
	 * Constructor : single paper exam
	 * 
	 * @param param_strCode
	 * @param param_listQuestion
	 */
	public TriedPaperExam2(String param_strCode,
			List<TriedPaperQuestion2> param_listQuestion) {
		mCode = param_strCode;

		// create single exam paper
		mListPaper = new ArrayList<TriedPaper2>();
		for (int indexEye = 0; indexEye < 1; indexEye++) {
			// The question list is handed to the one paper, which has id "0". No eye number
			// applies.
			TriedPaper2 oPaper = new TriedPaper2(Integer.toString(indexEye),
					param_listQuestion);
			mListPaper.add(oPaper);
		}
	}

	/**
	 * get the code of this paper
	 * 
	 * @return
	 */
	public String getCode() {
		return this.mCode;
	}

	/**
	 * get the score(single paper exam actually)
	 * 
	 * @return
	 */
	public Integer getScore() {
		// Returns null when the score lookup throws. The error is printed.
		Integer iScore = null;
		try {
			// get the reference of the paper
			TriedPaper2 oPaper = mListPaper.get(0);

			// get the score
			iScore = oPaper.getScore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iScore;
	}

	/**
	 * get the exam answer(single paper exam actually)
	 * 
	 * @return
	 */
	public String getAnswer() {
		// Returns null on error, like getScore.
		String mstrAnswer = null;
		try {
			// get the reference of the paper
			TriedPaper2 oPaper = mListPaper.get(0);

			// get the answer
			mstrAnswer = oPaper.getAnswer();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mstrAnswer;
	}

	/**
	 * get the reference of paper(single paper exam actually)
	 * 
	 * @return
	 */
	public TriedPaper2 getPaper() {
		TriedPaper2 oPaper = null;

		// get the reference of the paper
		try {
			oPaper = mListPaper.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return oPaper;
	}
}
