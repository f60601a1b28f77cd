package unnamed;

// One node of the /help.dat tree: its offset, kind (1 = text page) and title or text.
public final class HelpNode {
   public int offset;
   public byte kind;
   public String text;
}
