/*
 * Builds a Referral from a flat JSON object holding a unique code plus a count and a percent for
 * each of three referral levels. The levels are always created in the order "1", "2", "3", with
 * counts and percents stored as strings.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.membersModel.Referral;
import com.Ixmebex.model.membersModel.ReferralLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralParser {
	
	public static Referral getReferral(String content) {
		
		Referral referral = new Referral();
		
		try {
			JSONObject jsonObject = new JSONObject(content);
			
			referral.setUniqueCode(jsonObject.getString("uniqueCode"));
			
			List<ReferralLevel> referralLevels = new ArrayList<ReferralLevel>(3);
			
			ReferralLevel levelOne = new ReferralLevel();
			levelOne.setLevelName("1");
			levelOne.setLevelNumber(String.valueOf(jsonObject.getInt("levelOneNumber")));
			// The percent keys start with a capital L, unlike the count keys.
			levelOne.setLevelPercent(String.valueOf(jsonObject.getInt("LevelOnePercent")));
			referralLevels.add(levelOne);
			
			ReferralLevel levelTwo = new ReferralLevel();
			levelTwo.setLevelName("2");
			levelTwo.setLevelNumber(String.valueOf(jsonObject.getInt("levelTwoNumber")));
			levelTwo.setLevelPercent(String.valueOf(jsonObject.getInt("LevelTwoPercent")));
			referralLevels.add(levelTwo);
			
			ReferralLevel levelThree = new ReferralLevel();
			levelThree.setLevelName("3");
			levelThree.setLevelNumber(String.valueOf(jsonObject.getInt("levelThreeNumber")));
			levelThree.setLevelPercent(String.valueOf(jsonObject.getInt("LevelThreePercent")));
			referralLevels.add(levelThree);
			
			// Set only after all three levels parse; on an error the referral may hold just the
			// unique code and no level list.
			referral.setReferralLevels(referralLevels);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return referral;
	}
}
