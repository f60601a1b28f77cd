/*
 * Checks two rules that need no running device. The help tree read from /help.dat through
 * RanchRequests.collectPath must give the expected titles, entry kinds and page texts for given
 * choice paths. unnamed.Cipher must match javax DES/ECB/PKCS5Padding with Base64 in both
 * directions. Each cipher case is checked against javax.crypto run with the same KEY.
 */
package com.neo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Base64;
import java.util.Vector;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import unnamed.ByteUtil;
import unnamed.Cipher;
import unnamed.HelpNode;
import unnamed.RanchRequests;

/** The rules the jobs rest on that need no running phone: the /help.dat tree and the payment cipher. */
public class RulesTest {
    /**
     * Eight ASCII bytes, the key length DES takes, so the same array serves both javax DES and
     * unnamed.Cipher.
     */
    private static final byte[] KEY = "ranchkey".getBytes();

    /** The path arrays HelpView.navigate builds: {0, choice, choice, ..., -1}. */
    private static Vector help(int[] path) {
        Vector v = new Vector();
        // A fresh RanchRequests is built for each path, so no lookup depends on an earlier one.
        new RanchRequests("/help.dat").collectPath(path, v);
        return v;
    }

    private static String text(Vector v, int i) {
        return ((HelpNode) v.elementAt(i)).text;
    }

    @Test
    public void helpTreeGivesTopicsNestedListsAndPages() {
        Vector root = help(new int[] {0, -1});
        // Element 0 of every result is the heading of the level reached; at the root it is null,
        // and the entries follow from element 1.
        assertNull(text(root, 0)); // HelpView then shows 游戏帮助
        assertEquals(7, root.size());
        assertEquals("牧场工具", text(root, 1));
        assertEquals("充值", text(root, 6));

        // Choices count from the first entry, not from the heading: choice 0 at the root opens
        // root element 1.
        Vector tools = help(new int[] {0, 0, -1});
        assertEquals("牧场工具", text(tools, 0));
        assertEquals(8, tools.size());
        assertEquals("拍蚊子", text(tools, 3));
        assertEquals(1, ((HelpNode) tools.elementAt(3)).kind);

        // Choice 2 inside the tools list picks tools element 3, the entry checked above, and gives
        // only that heading plus one page node.
        Vector nestedPage = help(new int[] {0, 0, 2, -1});
        assertEquals(2, nestedPage.size());
        assertEquals("拍蚊子", text(nestedPage, 0));
        assertEquals(1, ((HelpNode) nestedPage.elementAt(1)).kind);
        assertEquals("按7键或选择拍蚊子,移到有蚊子的栏位按确定键,即可赶走蚊子并获得经验.", text(nestedPage, 1));

        // A root choice can lead straight to a page: choice 1 picks root element 2, and no nested
        // list sits in between.
        Vector rootPage = help(new int[] {0, 1, -1});
        assertEquals(2, rootPage.size());
        assertEquals("商店", text(rootPage, 0));
        assertEquals(1, ((HelpNode) rootPage.elementAt(1)).kind);
        // Only the first 18 characters of the longer page text are compared.
        assertEquals("在牧场中按左软键打开菜单,选择商店.", text(rootPage, 1).substring(0, 18));

        // Choice 5 picks root element 6, checked above, and choice 3 then picks element 4 of that
        // list.
        Vector lastPage = help(new int[] {0, 5, 3, -1});
        assertEquals("充值记录", text(lastPage, 0));
        assertEquals("在充值中心选择充值记录,可以查看以往的充值情况.", text(lastPage, 1));
    }

    private static byte[] javaxDes(int mode, byte[] data) throws Exception {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY, "DES"));
        return c.doFinal(data);
    }

    /** The server's token (javax DES/ECB/PKCS5 + Base64) read back as FarmResponseHandler.readGetToken reads it. */
    @Test
    public void tokenFromServerDecryptsToTheSessionKey() throws Exception {
        // The keys are 10, 1, 8, 16 and 19 bytes long, so both exact multiples of the 8-byte block
        // and partial blocks are covered.
        String[] keys = {"SESSION123", "k", "8bytes!!", "sixteen-bytes-ok", "s-1700000000000-u42"};
        for (int n = 0; n < keys.length; n++) {
            String token = Base64.getEncoder().encodeToString(javaxDes(javax.crypto.Cipher.ENCRYPT_MODE,
                    keys[n].getBytes()));
            if (n == 0) {
                // Pins the javax token for the first key, so a change on the encrypting side is
                // caught, not just a mismatch between the two sides.
                assertEquals("2/CnkeiKBlNks/a6HBc7bw==", token);
            }
            byte[] tokenBytes = ByteUtil.toBytes(token);
            byte[] dec = new Cipher().crypt(KEY, tokenBytes, 0);
            int origLen = tokenBytes.length - dec[dec.length - 9];
            // Only the first origLen bytes of dec are compared, so bytes past the session key do
            // not affect the result.
            assertEquals(keys[n], new String(dec, 0, origLen));
        }
    }

    /** The CardInfo the client sends (Cipher.crypt(key, data, 1) + ByteUtil.encode) is what the server decrypts. */
    @Test
    public void cardInfoFromClientDecryptsOnTheServer() throws Exception {
        // The first string has the CardPar, CardId and CardPasswd shape that Szf/Charge accepts;
        // the second is a short one.
        String[] infos = {"CardPar=50@CardId=12345678901234567@CardPasswd=123456789012345678", "CardPar=10@Id=12"};
        for (int n = 0; n < infos.length; n++) {
            String cardInfo = new String(ByteUtil.encode(new Cipher().crypt(KEY, infos[n].getBytes(), 1)));
            // Equality with javax plus standard Base64 means ByteUtil.encode must emit ordinary
            // Base64 text for the encrypted bytes.
            assertEquals(Base64.getEncoder().encodeToString(javaxDes(javax.crypto.Cipher.ENCRYPT_MODE,
                    infos[n].getBytes())), cardInfo);
            // A full round trip: the client's CardInfo decrypts with javax DES back to the exact
            // input.
            assertEquals(infos[n], new String(javaxDes(javax.crypto.Cipher.DECRYPT_MODE,
                    Base64.getDecoder().decode(cardInfo))));
        }
    }
}
