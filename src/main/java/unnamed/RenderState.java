package unnamed;

public final class RenderState {
    public boolean dirty;
    public boolean active;
    public boolean attached;
    public f11 content;
    public RecomposePolicy policy;
    public MutableFlag density;
    public ld2 owner;
    public Object value;
}
