/** Supplies the object that an animation's named resource stands for. */
public interface ResourceResolver {
    Object resolve();
}
