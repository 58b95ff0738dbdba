/*
 * Stores binary-option reviews in the database and reads them back through the tab query, which
 * takes a language, limit, offset, order and condition. It also checks the helpers that turn a
 * detailsTax map into a key list and back. Each test clears the binaries before and after storing,
 * so the rows it expects are the only rows present.
 */
package com.Ixmebex.repository;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.Ixmebex.StandIn;
import com.Ixmebex.model.template.BinaryOptionReview;
import com.Ixmebex.model.template.Language;
import com.Ixmebex.model.template.Review;
import com.Ixmebex.util.StringUtil;

/** The review cache: the tab filters of getReviews and the detailsTax keys kept through StringUtil. */
class ReviewCacheTest {

    private static dbHelperSQLite db;

    @BeforeAll
    static void database() throws Exception {
        StandIn.start();
        db = dbHelperSQLite.getInstance();
    }

    /**
     * Stores a review with only the fields the queries filter and sort on. Everything else is left
     * at its default.
     */
    private static void store(long id, Language language, boolean regulated, int minDeposit, int rate, int status) {
        BinaryOptionReview review = new BinaryOptionReview();
        review.setId(id);
        review.setLanguage(language);
        review.setRegulated(regulated);
        review.setMinDeposit(minDeposit);
        review.setIxmebexRate(rate);
        review.setCompanyStatus(status);
        db.insertReview(review);
    }

    @Test
    void getReviewsKeepsTheLanguageConditionOrderAndPage() {
        db.deleteBinaries();
        store(1, Language.en, true, 100, 80, 1);
        store(2, Language.en, false, 10, 90, 1);
        store(3, Language.en, true, 50, 60, 1);
        store(4, Language.fa, true, 5, 99, 1);
        store(5, Language.en, true, 1, 99, 3);

        // Regulated English reviews are 1, 3 and 5. Status 1 comes first, with rate 80 then 60,
        // and 5 follows with status 3.
        assertEquals(List.of(1L, 3L, 5L), ids(db.getReviews(false, "en", 10, 0, "companyStatus,ixmebexRate DESC", "regulated=1")));
        // All English reviews sorted give 2 (deposit 10), 3 (50), 1 (100) and then 5 (status 3).
        // Limit 2, skipping one row, leaves 3 and 1.
        assertEquals(List.of(3L, 1L), ids(db.getReviews(false, "en", 2, 1, "companyStatus,minDeposit,ixmebexRate DESC", "")));
        assertEquals(List.of(4L), ids(db.getReviews(false, "fa", 10, 0, "companyStatus,ixmebexRate DESC", "")));
        db.deleteBinaries();
    }

    @Test
    void onlyTrueDetailKeysAreKeptAndNoneGiveAnEmptyMap() {
        // A LinkedHashMap keeps insertion order, which the joined "Wired,Skrill" relies on.
        Map<String, Boolean> tax = new LinkedHashMap<>();
        tax.put("Wired", true);
        tax.put("Paypal", false);
        tax.put("Skrill", true);
        assertEquals("Wired,Skrill", StringUtil.concatmapKeys(tax));
        assertEquals(Map.of("Wired", true, "Skrill", true), StringUtil.spliteMap("Wired,Skrill"));
        assertTrue(StringUtil.spliteMap(null).isEmpty());

        db.deleteBinaries();
        store(7, Language.en, true, 1, 1, 1);
        // No tax map was set on review 7, so the stored detail must read back as an empty map.
        assertTrue(db.getReviewDetail(false, 7).getDetailsTax().isEmpty());
        db.deleteBinaries();
    }

    private static List<Long> ids(List<Review> reviews) {
        return reviews.stream().map(Review::getId).toList();
    }
}
