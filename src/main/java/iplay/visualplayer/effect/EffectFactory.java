/*
 * Builds one instance of each effect class in the list below by reflection, passing the given
 * Context to each class's one-argument constructor. Results come back in list order, one slot per
 * class.
 */
package iplay.visualplayer.effect;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class EffectFactory {

    /**
     * Array order sets the order of the returned effects. Each class listed must declare a
     * constructor that takes exactly one Context.
     */
    private static Class<? extends VisualEffect>[] effectClasses = new Class[]{
            SmoothCircleEffect.class,
            CircleEffect.class,
            RadialBarsEffect.class,
            VerticalBarsEffect.class,
            VerticalGroundedBarsEffect.class,
            WaveformEffect.class
    };

    public static VisualEffect[] createEffects(Context c) {
        VisualEffect[] effects = new VisualEffect[effectClasses.length];
        for(int i = 0; i < effects.length; i++) {
            try {
                Class clazz = effectClasses[i];
                Constructor constructor = clazz.getDeclaredConstructor(new Class[] {Context.class});
                // If any step throws, the trace is printed and this slot is left null. The array
                // keeps its full length, so callers can get null entries.
                effects[i] = (VisualEffect) constructor.newInstance(c);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        return effects;
    }
}
