package com.app.eye_candy.exam;

import com.app.eye_candy.paper.ContrastPaper2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two papers built once in the constructor: index 0 for eye 1 and index 1 for eye 2.
 */
public class ContrastExam2 {

	// attributes
	private String mCode = null;
	private List<ContrastPaper2> mListPaper = null;

	/**
	 * Constructor : double eyes exam
	 * 
	 * @param param_strCode
	 */
	public ContrastExam2(String param_strCode) {
		mCode = param_strCode;

		mListPaper = new ArrayList<ContrastPaper2>();
		for (int indexEye = 0; indexEye < 2; indexEye++) {
			int whichEyeTemp = indexEye + 1;
			// The paper id is the list index as a string and the eye number is the index plus one.
			// For example, eye 2 gets id "1".
			ContrastPaper2 oPaper = new ContrastPaper2(Integer
					.toString(indexEye), whichEyeTemp);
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
	 * get the score
	 * 
	 * @param param_iWhichEye
	 * @return
	 */
	public Integer getScore(int param_iWhichEye) {
		// Returns null when the paper lookup or its score throws. The error is printed.
		Integer iScore = null;
		try {
			// get the reference of the paper
			ContrastPaper2 oPaper = getPaper(param_iWhichEye);

			// get the score
			iScore = oPaper.getScore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iScore;
	}

	/**
	 * get the reference of paper by the index of eye
	 * 
	 * @param param_iWhichEye
	 * @return
	 */
	public ContrastPaper2 getPaper(int param_iWhichEye) {
		ContrastPaper2 oPaper = null;

		// try to find the paper of specified eye
		int indexEye = 0;
		// Any value other than 1 or 2 falls back to index 0, the first eye's paper.
		switch (param_iWhichEye) {
		case 1:
			indexEye = 0;
			break;
		case 2:
			indexEye = 1;
			break;
		}

		// get the reference of the paper
		try {
			oPaper = mListPaper.get(indexEye);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return oPaper;
	}
}
