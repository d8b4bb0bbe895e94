package com.taldatec.visual.data;

import com.taldatec.visual.apiediter.func.MockFunc;
import com.taldatec.visual.apiediter.func.SessionFunc;
import com.taldatec.visual.cms.MainApplicationTestBase;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;

/** magic-api functions of the session (the logged-in user as the login stored it) and of mock data. */
class MagicApiFunctionsTest extends MainApplicationTestBase {

    /**
     * The session functions are static and read the user only from the request's session; this
     * bean is needed just for the role check.
     */
    @Autowired
    SessionFunc sessionFunc;

    @Test
    void sessionFunctionsSeeTheLogin() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The request carries the session returned by login(), so the functions see the login
        // user, id 1.
        request.setSession(login());
        Assertions.assertEquals(1L, SessionFunc.getCurrentUserId(request));
        Assertions.assertEquals(ADMIN_CODE, SessionFunc.getCurrentUserCode(request));
        Assertions.assertEquals(ADMIN_CODE, SessionFunc.getCurrentUser(request).getCode());
        Assertions.assertTrue(sessionFunc.currentUserHasRole(request, "TENANT_ADMIN"));
        Assertions.assertFalse(sessionFunc.currentUserHasRole(request, "nobody"));
        // A request with no session gives a null id instead of throwing.
        Assertions.assertNull(SessionFunc.getCurrentUserId(new MockHttpServletRequest()));
    }

    @Test
    void mockNumbersStayInRange() {
        int i = MockFunc.mockInt(3, 5);
        Assertions.assertTrue(i >= 3 && i <= 5, String.valueOf(i));
        // The third argument caps the decimal places, so 1.234 would fail the scale check.
        double d = MockFunc.mockDouble(1, 2, 2);
        Assertions.assertTrue(d >= 1 && d <= 2 && java.math.BigDecimal.valueOf(d).scale() <= 2, String.valueOf(d));
    }
}
