/*
 * Combines two separate services. One reads a packed tree of XOR-chained text nodes from a
 * resource and lists one level of it along a path of child indices. The other is a set of static
 * builders that assemble the XML request bodies sent to the ranch server. Most builders stamp the
 * root element with HttpSender's current uid and login code, so those must already be set. The
 * login builder carries only the credentials, and the token builder only the uid.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class RanchRequests {
    /**
     * Tree bytes without the 4-byte length header. It stays null if reading fails, and collectPath
     * then does nothing.
     */
    private byte[] data;
    private Vector nodes;

    /**
     * The resource starts with a 4-byte little-endian length, followed by that many bytes of tree
     * data. Example: header bytes 0x10 0x02 0x00 0x00 give 0x0210 = 528 bytes.
     */
    public RanchRequests(String file) {
        data = null;
        nodes = new Vector(1);
        byte[] tmp = new byte[4];
        if (nodes != null) {
            nodes.removeAllElements();
        }
        try {
            DataInputStream lis = new DataInputStream(getClass().getResourceAsStream(file));
            lis.readFully(tmp);
            int in = (tmp[0] & 0xFF) | ((tmp[1] & 0xFF) << 8) | ((tmp[2] & 0xFF) << 16)
                    | ((tmp[3] & 0xFF) << 24);
            data = new byte[in];
            lis.readFully(data);
            lis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Fills list with the node reached by following ids, then that node's children. ids[0] is
     * skipped as the root, the scan stops at -1 or after 16 entries, and each later entry picks a
     * child of the current node. Text is decoded only at the last step, which supplies the header.
     * Trace with {0, 2, -1}: len is 2, and one step reads the root's children with text and moves
     * to child 2. Child 2's text becomes element 0, and its children follow.
     */
    public final void collectPath(int[] ids, Vector list) {
        int m = 0;
        int offset = 0;
        HelpNode res = new HelpNode();
        byte[] bytes = data;
        Vector vec = list;
        int[] path = ids;
        if (vec != null && bytes != null && path != null) {
            int cnt = 0;
            // Leaves cnt one past the -1, so len = cnt - 1 is the index of the terminator.
            while (path[cnt++] != -1 && cnt <= 16) {
            }
            int i = 1;
            int len = cnt - 1;
            while (i < len) {
                int idx = path[i++];
                m = idx;
                vec.removeAllElements();
                if (i == len) {
                    readNodes(bytes, offset, vec, 1);
                } else {
                    readNodes(bytes, offset, vec, 0);
                }
                offset = ((HelpNode) vec.elementAt(idx)).offset;
                // A text leaf has no children to descend into, so the walk stops there. The final
                // readNodes then yields the leaf's body as a single kind-1 node.
                if (((HelpNode) vec.elementAt(idx)).kind == 1) {
                    break;
                }
            }
            // With only the root in the path, the header keeps null text and kind 0, and HelpView
            // replaces the null with a default title.
            if (len > 1 && vec.size() > 0) {
                res.kind = ((HelpNode) vec.elementAt(m)).kind;
                res.text = ((HelpNode) vec.elementAt(m)).text;
            }
            vec.removeAllElements();
            readNodes(bytes, offset, vec, 1);
            // Header goes first, so callers read index 0 as the title and the rest as entries.
            vec.insertElementAt(res, 0);
        }
    }

    // Each stored byte is XOR-ed with the previous stored byte; the first one is plain.
    private static String decodeString(byte[] bytes, int start, int len) {
        // Example: stored bytes 0x41 0x03 decode to 0x41 0x42, that is "AB". The result is null
        // only if the platform lacks UTF-8.
        byte[] buf = new byte[len];
        buf[0] = bytes[start];
        int i = 1;
        while (i < len) {
            buf[i] = (byte) (bytes[start + i] ^ bytes[start + i - 1]);
            i++;
        }
        String result = null;
        try {
            result = new String(buf, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // Node layout: 2 bytes skipped, 1 byte type, 2 bytes text length, text, 2 bytes child count (or leaf text length).
    private int readNodes(byte[] data, int offset, Vector out, int readText) {
        int pos = offset + 2;
        byte type = data[pos++];
        // 16-bit little-endian read. Masking the shifted high byte with 65280 discards the sign
        // extension of a negative byte, so 0x34 0xFF gives 0xFF34 = 65332.
        int textLen = (data[pos] & 255) | ((data[pos + 1] << 8) & 65280);
        pos += 2;
        int count = (data[pos + textLen] & 255) | ((data[pos + textLen + 1] << 8) & 65280);
        int p = pos + textLen + 2;
        // Type 0 is a directory: count child offsets follow, and each child's kind and name are
        // read at its offset using the same layout, the name only when readText is 1. Any other
        // type is a leaf whose count is the byte length of its body text at p.
        if (type == 0) {
            for (int i = 0; i < count; i++) {
                int nextOffset = (data[p] & 255) | ((data[p + 1] << 8) & 65280);
                p += 2;
                HelpNode node = new HelpNode();
                node.offset = nextOffset;
                node.kind = data[nextOffset + 2];
                if (readText == 1) {
                    int nameLen = (data[nextOffset + 3] & 255) | ((data[nextOffset + 4] << 8) & 65280);
                    node.text = decodeString(data, nextOffset + 5, nameLen);
                }
                out.addElement(node);
            }
        } else {
            HelpNode node = new HelpNode();
            node.kind = 1;
            node.text = decodeString(data, p, count);
            out.addElement(node);
        }
        return 0;
    }

    public RanchRequests() {
    }

    public static String buildLoginRequest(String username, String password) {
        StringBuffer sb = new StringBuffer();
        // Unlike the other builders, the root carries no Uid or Code attributes; only the
        // credentials are sent.
        sb.append("<Ranch Controller=\"System\" Action=\"Login\">");
        sb.append("<Username>");
        sb.append(username);
        sb.append("</Username>");
        sb.append("<Passwd>");
        sb.append(password);
        sb.append("</Passwd>");
        sb.append("</Ranch>");
        return sb.toString();
    }

    public static String buildInfoRequest(String ownerUid) {
        StringBuffer sb = new StringBuffer();
        sb.append("<Ranch Controller=\"Member\" Action=\"Info\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\" Code=\"");
        sb.append(HttpSender.loginCode);
        sb.append("\"><Fuid>");
        sb.append(ownerUid);
        sb.append("</Fuid></Ranch>");
        // Besides building the request, it records the owner in GameConfig and sets ranchKind to 3
        // for the player's own ranch or 4 for anyone else's. This happens whether or not the
        // request is sent.
        GameConfig.ranchOwnerUid = ownerUid;
        if (ownerUid.equals(HttpSender.userUid)) {
            GameConfig.ranchKind = 3;
        } else {
            GameConfig.ranchKind = 4;
        }
        return sb.toString();
    }

    public static String buildReapRequest(String ownerUid, int fieldId, int itemId) {
        StringBuffer sb = new StringBuffer();
        sb.append("<Ranch Controller=\"Ranch\" Action=\"Reap\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\" Code=\"");
        sb.append(HttpSender.loginCode);
        sb.append("\">");
        sb.append("<FriendId>");
        sb.append(ownerUid);
        sb.append("</FriendId>");
        sb.append("<Field>");
        sb.append("<FieldId>");
        sb.append(fieldId);
        sb.append("</FieldId>");
        sb.append("<Prosort>");
        sb.append(itemId);
        sb.append("</Prosort>");
        sb.append("</Field>");
        sb.append("</Ranch>");
        return sb.toString();
    }

    public static String buildSellRequest(int itemId, int amount) {
        StringBuffer sb = new StringBuffer();
        sb.append("<Ranch Controller=\"Member\" Action=\"Sell\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\" Code=\"");
        sb.append(HttpSender.loginCode);
        sb.append("\">");
        sb.append("<Crop>");
        sb.append("<CropId>");
        sb.append(itemId);
        sb.append("</CropId>");
        sb.append("<Num>");
        sb.append(amount);
        sb.append("</Num>");
        sb.append("</Crop>");
        sb.append("</Ranch>");
        return sb.toString();
    }

    public static String buildFeedListRequest(String ownerUid, int index, int pagePre) {
        StringBuffer sb = new StringBuffer();
        sb.append("<Ranch Controller=\"Feed\" Action=\"List\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\" Code=\"");
        sb.append(HttpSender.loginCode);
        sb.append("\">");
        sb.append("<Fuid>");
        sb.append(ownerUid);
        sb.append("</Fuid>");
        sb.append("<Page>");
        sb.append(index);
        sb.append("</Page>");
        sb.append("<PagePre>");
        sb.append(pagePre);
        sb.append("</PagePre>");
        sb.append("</Ranch>");
        return sb.toString();
    }

    public static String buildHarvestRequest(String ownerUid) {
        StringBuffer sb = new StringBuffer();
        sb.append("<Ranch Controller=\"Member\" Action=\"Harvest\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\" Code=\"");
        sb.append(HttpSender.loginCode);
        sb.append("\">");
        sb.append("<Fuid>");
        sb.append(ownerUid);
        sb.append("</Fuid>");
        // Page and PagePre are fixed to 1 and 0 here, unlike buildFeedListRequest, which takes
        // them as arguments.
        sb.append("<Page>");
        sb.append("1");
        sb.append("</Page>");
        sb.append("<PagePre>");
        sb.append("0");
        sb.append("</PagePre>");
        sb.append("</Ranch>");
        return sb.toString();
    }

    public static String buildStoreRequest(String ownerUid) {
        StringBuffer sb = new StringBuffer();
        sb.append("<Ranch Controller=\"Member\" Action=\"Store\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\" Code=\"");
        sb.append(HttpSender.loginCode);
        sb.append("\">");
        sb.append("<Fuid>");
        sb.append(ownerUid);
        sb.append("</Fuid>");
        sb.append("</Ranch>");
        return sb.toString();
    }

    public static String buildFriendListRequest(String order, int start, int count) {
        StringBuffer sb = new StringBuffer();
        sb.append("<Ranch Controller=\"Member\" Action=\"FriendList\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\" Code=\"");
        sb.append(HttpSender.loginCode);
        sb.append("\">");
        sb.append("<IndexStart>");
        sb.append(start);
        sb.append("</IndexStart>");
        sb.append("<IndexOffset>");
        sb.append(count);
        sb.append("</IndexOffset>");
        sb.append("<Order>");
        sb.append(order);
        sb.append("</Order>");
        sb.append("<OrderType>");
        // OrderType is always 0; only the Order value varies.
        sb.append("0");
        sb.append("</OrderType>");
        sb.append("</Ranch>");
        return sb.toString();
    }

    public static String buildFriendAddRequest(int itemId, String value) {
        StringBuffer sb = new StringBuffer();
        sb.append("<Ranch Controller=\"Friend\" Action=\"Add\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\" Code=\"");
        sb.append(HttpSender.loginCode);
        sb.append("\">");
        sb.append("<Type>");
        sb.append(itemId);
        sb.append("</Type>");
        sb.append("<Param>");
        sb.append(value);
        sb.append("</Param>");
        sb.append("</Ranch>");
        return sb.toString();
    }

    public static String buildInviteRequest(String mobile) {
        StringBuffer sb = new StringBuffer();
        sb.append("<Ranch Controller=\"System\" Action=\"Invite\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\" Code=\"");
        sb.append(HttpSender.loginCode);
        sb.append("\">");
        // The mobile value is placed directly as the body of the root element, with no child tag.
        sb.append(mobile);
        sb.append("</Ranch>");
        return sb.toString();
    }

    public static String buildGetTokenRequest(String itemId, String text) {
        StringBuffer sb = new StringBuffer();
        // Uses an HGPay root with PlatForm 1 and a Uid but no Code attribute. Here Code is a child
        // element holding the text argument.
        sb.append("<HGPay Controller=\"System\" Action=\"GetToken\" PlatForm=\"1\" Uid=\"");
        sb.append(HttpSender.userUid);
        sb.append("\">");
        sb.append("<Mode>");
        sb.append(itemId);
        sb.append("</Mode>");
        sb.append("<Code>");
        sb.append(text);
        sb.append("</Code>");
        sb.append("</HGPay>");
        return sb.toString();
    }

}
