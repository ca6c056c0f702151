/*
 * Maps a converted gestation week to an index into STAGE_WEEKS, one stage per listed week.
 */
package cn.albevex.pregnant.content;

import cn.albevex.pregnant.utils.DateUtils;

/**
 * @describe 孕期阶段查找
 */
public class PregnancyStageLookup {

	public int week;

	public final static int[] STAGE_WEEKS = { 12, 16, 21, 25, 29, 31, 33, 35, 37, 38, 39, 40 };

	public PregnancyStageLookup(int week) {
		this.week = week;
	}

	public int findStageIndex() {
		int stageIndex = -1;
		int todayWeek = DateUtils.toGestationWeek(week);
		// Stage i starts one week before STAGE_WEEKS[i], and weeks below 11 or above 39 give -1.
		// Week 20 gives index 2, since 20 >= 21 - 1.
		if (todayWeek < STAGE_WEEKS[0] - 1 || todayWeek > STAGE_WEEKS[STAGE_WEEKS.length - 1] - 1) {
			return stageIndex;
		}
		for (int i = 0; i < STAGE_WEEKS.length; i++) {
			if (todayWeek >= STAGE_WEEKS[i] - 1) {
				stageIndex = i;
			}
		}
		return stageIndex;
	}
}
