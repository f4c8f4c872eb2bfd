/*
 * Picks 0, 2, 4 or 6 at random with weights 0.25, 0.25, 0.15 and 0.35 by comparing one uniform
 * float against cumulative thresholds, and prints each draw.
 */
package com.zq.forcefreeapp.utils;

import java.util.Random;

/**
 *
 * @description 按比例随机返回0、2、4或6
 */
public class RandomNumber
{

    private static double rate0 = 0.25;
    /**
     * The odd-numbered rates are never assigned and stay 0.0, so the thresholds come to 0.25, 0.5,
     * 0.65 and 1.0.
     */
    private static double rate1;

    private static double rate2 = 0.25;
    private static double rate3;

    private static double rate4 = 0.15;
    private static double rate5;

    private static double rate6 = 0.35;
    private static double rate7;

    public static int getRandomNum()
    {
        // A fresh Random is created on each call.
        Random random = new Random();
        float randomNumber = random.nextFloat();

        // A draw of 0.6, for example, misses the first two bands and falls in [0.5, 0.65],
        // returning 4.
        if (randomNumber >= 0 && randomNumber <= rate0)
        {
            System.out.println("randomNumber:" + randomNumber);
            return 0;
        } else if (randomNumber >= rate0+rate1 && randomNumber <= rate0+rate1+rate2)
        {
            System.out.println("randomNumber:" + randomNumber);
            return 2;
        } else if (randomNumber >= rate0+rate1+rate2+rate3 && randomNumber <= rate0+rate1+rate2+rate3+rate4)
        {
            System.out.println("randomNumber:" + randomNumber);
            return 4;
        } else if (randomNumber >= rate0+rate1+rate2+rate3+rate4+rate5 && randomNumber <= rate0+rate1+rate2+rate3+rate4+rate5+rate6)
        {
            System.out.println("randomNumber:" + randomNumber);
            return 6;
        }
        // Returned when no band's range contains the draw.
        return 0;
    }
}
