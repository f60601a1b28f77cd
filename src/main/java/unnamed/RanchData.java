package unnamed;

// The shown ranch: its animals, task progress and scene images.
public final class RanchData {
   public Animal[] animals;
   public boolean entered;
   public boolean regFlag;
   public byte taskId;
   // 0 = task not accepted yet, 1 = accepted
   public byte taskStatus;
   public boolean showHome;
   public boolean ready;
   public boolean taskNotice;
   public int backgroundId;
   public int frontId;
   public int layerId;
}
