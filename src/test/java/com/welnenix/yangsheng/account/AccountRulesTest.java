/*
 * Covers two account rules. PasswordAcceptRange, used as an InputFilter, drops characters outside
 * its range. StubServer checks the sign parameter of /user/register against the other query
 * parameters, refusing a mismatch with error -14 and creating no account.
 */
package com.welnenix.yangsheng.account;

import android.text.SpannableStringBuilder;

import com.network.TopWebUserService;
import com.welnenix.yangsheng.util.PasswordAcceptRange;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** 账号规则: 密码框只收字母、数字和常用符号; 注册请求的签名由替身核对, 改动过的请求被拒绝. */
public class AccountRulesTest extends AccountTestBase {

    @Test
    public void passwordFieldAcceptsLettersDigitsAndSymbolsOnly() {
        CharSequence typed = "ab 中1!";
        // Calls filter as if the whole typed text were being inserted into an empty field; the
        // returned sequence is what the field would keep. Here the space and the Chinese character
        // are removed.
        CharSequence kept = new PasswordAcceptRange().filter(typed, 0, typed.length(), new SpannableStringBuilder(), 0, 0);
        assertEquals("ab1!", kept.toString());
    }

    @Test
    public void registerRequestMustCarryItsSignature() throws Exception {
        // 应用签好的注册请求被接受
        JSONObject ok = new JSONObject(TopWebUserService.register("JDF2015B0007", "pass123", null, new String[1]));
        // TopWebUserService.register signs the request itself; error 0 shows that a correctly
        // signed request is accepted.
        assertEquals(0, ok.getInt("error"));
        // 同样的签名配上改过的密码: 签名不符
        String url = server.url() + "/user/register?account=JDF2015B0008&type=machine&passwd=00000000000000000000000000000000"
                + "&dev=x&sign=" + com.utils.LoginType.getSign("account=JDF2015B0008&type=machine&passwd=11111111111111111111111111111111&dev=x");
        try (InputStream in = new URL(url).openStream()) {
            JSONObject refused = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(-14, refused.getInt("error"));
        }
        // The refused request must not leave an account behind for its machine id.
        assertEquals(null, server.accounts().byMachine("JDF2015B0008"));
    }
}
