/*
 * Keeps a bag of public integer fields and a set of methods that rewrite some of them from others
 * and return an integer computed from the fields. The recalc methods are the building blocks:
 * several update fields that other recalc methods read, so results depend on which calls came
 * before. The combine methods chain those calls left to right in the order they are written. One
 * method throws when a debugger is attached, and a run of test methods share one body and each
 * drives recalcThird.
 */
package com.privetia.englishprimary.common;

import android.os.Debug;

import com.privetia.englishprimary.query.QDTCProtect;

/**
 * There is no locking, so calls from several threads would interleave their field updates.
 */
@QDTCProtect
public class UtilB {
    /**
     * Every field is public and mutable, so outside writes change every later result; a fresh
     * instance starts from these initializers.
     */
    public int VALUE13 = 3;
    public int VALUE3 = 309;
    public int VALUE23 = 35;
    public int VALUE39 = 6;
    public int VALUE40 = 298;
    public int VALUE24 = 62;
    public int VALUE14 = -97;
    public int VALUE19 = 6;
    public int VALUE57 = 16;
    public int VALUE6 = 26;
    public int VALUE20 = 66;
    public int VALUE22 = 22;
    public int VALUE7 = 6;
    public int VALUE8 = 236;
    public int VALUE25 = -126;
    public int VALUE26 = 8;
    public int VALUE27 = 38;
    public int VALUE12 = 2;
    public int VALUE28 = 8;
    public int VALUE33 = 3;
    public int VALUE34 = 8;
    public int VALUE29 = 98;
    public int VALUE30 = 8;
    public int VALUE4 = 8;
    public int VALUE5 = 8;
    /**
     * Most recalc methods read VALUE31, but no method here assigns it, so it stays 16 unless set
     * from outside.
     */
    public int VALUE31 = 16;
    public int VALUE32 = 12;
    public int VALUE36 = 6;
    public int VALUE16 = 6;
    public int VALUE15 = 5;
    public int VALUE18 = 43;
    public int VALUE17 = 96;
    public int VALUE37 = 8;
    public int VALUE38 = -98;
    public int VALUE41 = 6;
    public int VALUE42 = 2;
    public int VALUE43 = -323;
    public int VALUE44 = 6;
    public int VALUE45 = 78;
    public int VALUE35 = -88;
    public int VALUE46 = 8;
    public int VALUE47 = 66;
    public int VALUE1 = 1;
    public int VALUE2 = 2;
    public int VALUE48 = 6;
    public int VALUE49 = -69;
    public int VALUE50 = 66;
    /**
     * Package-private and never reassigned here, so it acts as 7 in recalcSixth, recalcNinth and
     * the test methods.
     */
    int offset = 7;

    /**
     * VALUE1 reads VALUE34 before VALUE34 is overwritten, so repeated calls differ: on a fresh
     * instance VALUE1 = 16 - 8 - 1 = 7 and the call returns 7 - 12 = -5; VALUE34 becomes 16 - 96 =
     * -80, so the next call gives VALUE1 = 95 and returns 83.
     */
    public int recalcFirst(){
        VALUE1 = VALUE31 - VALUE34 - 1;
        VALUE34 = VALUE31 - VALUE17;
        return VALUE1 - VALUE32;
    }

    /**
     * The return value ignores both updates and depends only on VALUE1, which only recalcFirst
     * changes; VALUE26 = 16 - VALUE26 stays 8 when it starts at 8.
     */
    public int recalcSecond(){
        VALUE26 = VALUE31 - VALUE26;
        VALUE18 = VALUE34 + VALUE18;
        return VALUE1 - VALUE32;
    }

    /**
     * recalcFifth runs in the middle of the VALUE19 update. Fresh: VALUE6 = 16 - 6 = 10, VALUE19 =
     * 66 + (-202) - 8 = -144, and the result is -144 - 10 + 12 = -142.
     */
    public int recalcThird(){
        VALUE6 = VALUE31 - VALUE7;
        VALUE19 = VALUE47 + recalcFifth() - VALUE26;
        VALUE15 = VALUE5 + 1;
        return VALUE19 - VALUE6 + VALUE32;
    }

    /**
     * Each call lowers VALUE39 by 97, and the result is VALUE16 + 8, which is 14 fresh and 17 once
     * recalcNinth or a test method has set VALUE16 to 9.
     */
    public int recalcFourth(){
        VALUE15 = VALUE34 - VALUE19;
        VALUE39 = VALUE39 + VALUE14;
        return VALUE16 + VALUE28;
    }

    /**
     * VALUE13 is set equal to VALUE43, so the result is VALUE41 minus twice VALUE43: with the
     * initial fields, 16 - (-88) = 104 and 6 - 104 - 104 = -202 on every call.
     */
    public int recalcFifth(){
        VALUE43 = VALUE31 - VALUE35;
        VALUE13 = VALUE43;
        return VALUE41 - VALUE43 - VALUE13;
    }

    /**
     * Runs recalcSecond as part of the VALUE49 update, so it also moves VALUE18; the VALUE49 it
     * leaves is what recalcSeventh later returns.
     */
    public int recalcSixth(){
        VALUE30 = VALUE31 + offset;
        VALUE49 =  VALUE47 + recalcSecond() - VALUE13;
        return VALUE23 + VALUE15;
    }

    /**
     * Returns VALUE49 - 126, so its result depends on whether recalcSixth has run.
     */
    public int recalcSeventh(){
        VALUE29 = VALUE31 + VALUE27;
        return VALUE49 + VALUE25;
    }

    /**
     * Each call adds 16 to VALUE6, and VALUE17 then feeds recalcFirst's next VALUE34 update.
     */
    public int recalcEighth(){
        VALUE6 = VALUE31 + VALUE6;
        VALUE17 = VALUE34 + VALUE6;
        return VALUE19 + VALUE37;
    }

    /**
     * The result is VALUE29 + VALUE22, both of which the test methods rewrite.
     */
    public int recalcNinth(){
        VALUE16 = VALUE31 - offset;
        return VALUE29 + VALUE22;
    }

    /**
     * Java evaluates the operands left to right, so each recalc sees the fields the earlier ones
     * left.
     */
    public int combineFirstFifthSixthEighth(){
        return recalcFirst() - recalcFifth() + recalcSixth() - recalcEighth();
    }

    public int combineThirdFirstEighth(){
        return recalcThird() - recalcFirst() - recalcEighth();
    }

    public int combineThirdSecondNinthFourthFirstEighth(){
        return recalcThird() + recalcSecond() - recalcNinth() - recalcFourth() - recalcFirst() - recalcEighth();
    }

    public int combineFirstSecondThirdFourthEighth(){
        return recalcFirst() + recalcSecond() - recalcThird() - recalcFourth() - recalcEighth();
    }

    public int combineEighthSecondSixthFifthThirdFourth(){
        return recalcEighth() - recalcSecond() + recalcSixth() + recalcFifth() - recalcThird() - recalcFourth();
    }

    public int combineFirstSecondNinth(){
        return recalcFirst() - recalcSecond() - recalcNinth();
    }

    /**
     * Both recalc calls run before the debugger check, so their field updates happen even when the
     * method throws.
     */
    public int checkedFifthMinusEighth(){
        final int diff = recalcFifth() - recalcEighth();
        // Throws ArithmeticException when a debugger is attached.
        if(Debug.isDebuggerConnected()){
            final int crash = 1 / 0;
        }
        return diff;
    }

    public int combineThirdSecondFifthFourthFirstEighth(){
        return recalcThird() + recalcSecond() - recalcFifth() - recalcFourth() - recalcFirst() - recalcEighth();
    }

    public int combineThirdNinth(){
        return recalcThird() - recalcNinth();
    }

    public int combineNinthFifthFourth(){
        return recalcNinth() + recalcFifth() - recalcFourth();
    }

    public int combineFirstEighth(){
        return recalcFirst() - recalcEighth();
    }

    /**
     * recalcFourth runs twice with nothing between that changes VALUE16, so its two results
     * cancel, but VALUE39 still drops by 194.
     */
    public int combineFourthSecondFifthFourthEighth(){
        return recalcFourth() + recalcSecond() - recalcFifth() - recalcFourth() - recalcEighth();
    }

    public int combineThirdFifthFourthSeventhEighth(){
        return recalcThird() - recalcFifth() - recalcFourth() - recalcSeventh() - recalcEighth();
    }

    public int combineFifthSecondFifthFourthNinthEighth(){
        // The two recalcFifth results cancel, since with unchanged fields it returns -202 each
        // time.
        return recalcFifth() + recalcSecond() - recalcFifth() - recalcFourth() - recalcNinth() - recalcEighth();
    }

    public int combineSeventhFifth(){
        return recalcSeventh() - recalcFifth();
    }

    /**
     * recalcFirst runs twice, and the second call sees the VALUE34 the first one wrote, so the two
     * subtracted terms differ.
     */
    public int combineThirdSecondFirstFourthFirstEighth(){
        return recalcThird() + recalcSecond() - recalcFirst() - recalcFourth() - recalcFirst() - recalcEighth();
    }

    public int combineFirstThirdSeventh(){
        return recalcFirst() - recalcThird() - recalcSeventh();
    }

    public int combineThirdSeventhFifthFourthFirstEighth(){
        return recalcThird() + recalcSeventh() - recalcFifth() - recalcFourth() - recalcFirst() - recalcEighth();
    }

    /**
     * Fresh: VALUE29 = 16 - 88 - 38 = -110, then 309 + 110 + 88 = 507; VALUE37 = 7 - 142 - 1 - 88
     * = -224; VALUE23 = 8 + 144 = 152; VALUE22 = 8 + 309 = 317; result 507 - 224 - 152 + 317 =
     * 448.
     */
    public int test01(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        // recalcThird must run before the VALUE24 and VALUE23 lines, because it sets the VALUE19
        // they read.
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * Same body as test01; a call after test01 returns another value, because VALUE34 and VALUE37
     * may have changed in between.
     */
    public int test02(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    public int test03(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * Same body as test01.
     */
    public int test07(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * Same body as test01.
     */
    public int test09(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * Same body as test01.
     */
    public int test05(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * Same body as test01.
     */
    public int test010(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * Same body as test01.
     */
    public int test011(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * Same body as test01.
     */
    public int test012(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * Same body as test01.
     */
    public int test013(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * Same body as test01.
     */
    public int test014(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * Same body as test01.
     */
    public int test015(){
        VALUE16 = VALUE31 - offset;
        VALUE29 = VALUE31 + VALUE35 - VALUE27;
        VALUE29 = VALUE3 - VALUE29 - VALUE35;
        VALUE37 = offset + recalcThird() - 1 + VALUE35;
        VALUE24 = VALUE34 - VALUE19;
        VALUE23 = VALUE5 - VALUE19;
        VALUE22 = VALUE34 + VALUE3;
        return VALUE29 + VALUE37 - VALUE23 + VALUE22;
    }

    /**
     * The void return type makes this an ordinary method, so calling it does nothing to the
     * fields.
     */
    public void UtilB(){

    }
}
