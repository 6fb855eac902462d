package com.jalbevex.sime;

import com.jalbevex.sime.base.AppGlobals;
import com.jalbevex.sime.base.MyApp;
import com.jalbevex.sime.api.ApiUrls;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {
    @Test
    public void appStarts() {
        waitFor(() -> AppGlobals.primaryToken != null);
        assertEquals(server.baseUrl() + "files/", ApiUrls.getCosBaseUrl());
    }
}
