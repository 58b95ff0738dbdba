package com.Ixmebex.controller.page;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import com.Ixmebex.repository.dbHelperSQLite;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SignalControllerTest {

    @BeforeAll
    static void signInDemo() throws Exception {
        signIn();
    }

    @Test
    void signInStoresTabs() throws Exception {
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        waitFor(() -> db.getData("symbolFilterSelectedBinary") != null);
        assertEquals("ALL,HeadShoulders,Triangle,DoubleTop", db.getData("TechnicalAnalysis"));
        assertEquals("EURUSD,GBPUSD,XAUUSD", db.getData("symbolFilter"));
    }
}
