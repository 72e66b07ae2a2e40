// Stand-in for LazyLib's MathUtils: a random whole number in a range.
package org.lazywizard.lazylib;

import java.util.Random;

public class MathUtils {
    private static final Random RANDOM = new Random();

    /**
     * Both ends are included.
     */
    public static int getRandomNumberInRange(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
