/*
 * A shared base for the trading-tool screens. It declares the setSymbols hook that each screen
 * fills its pair box through, a lookup for default selections, and a server call that fetches
 * account currencies for a pair and tool and hands the parsed list to a listener.
 */
package com.Ixmebex.controller.tradingTools;

import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.json.GeneralParser;

import java.util.List;

abstract class tradingToolsController {
    public interface getAccCurrencyListener{
        void onGotAccCurrencies(List<String> currencies);
    }

    abstract void setSymbols(final List<String> symbols);

    /**
     * Targets are tried in order, so an earlier target wins wherever it sits: with {"USD","EUR"}
     * and [EUR, USD] it returns 1. It returns 0 when none match, including for an empty list.
     */
    int findPosition(List<String> symbols,String[] targets){
        for (String target:targets) {
            for (int i = 0; i < symbols.size(); i++) {
                if (symbols.get(i).equals(target)) {
                    return i;
                }
            }
        }
        return 0;
    }

    void getAccountCurrencies(final String symbolId, final String tradingTools,final getAccCurrencyListener listener){
        final RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.api + "tradingTools/accountCurrencies");
        rp.setParam("symbolId",symbolId);
        rp.setParam("tradingTool",tradingTools);

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                listener.onGotAccCurrencies(GeneralParser.parse(content));
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, final String content) {
                // On failure the code is only printed and the listener is never called, so the
                // caller's box keeps its old items.
                System.out.println(responseCode);
            }
        }).start();
    }
}
