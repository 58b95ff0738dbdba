/*
 * Pairs a code string with a list of ReferralLevel entries. The setter stores the given list
 * itself, so later changes to it show here; both fields are null until set.
 */
package com.Ixmebex.model.membersModel;

import java.util.List;

public class Referral {

    private String uniqueCode;
    private List<ReferralLevel> referralLevels; /** This is a list of referral level like level 1 .1%, level 2 .5%, ... */

    public List<ReferralLevel> getReferralLevels() {
        return referralLevels;
    }

    public void setReferralLevels(List<ReferralLevel> referralLevels) {
        this.referralLevels = referralLevels;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

}
