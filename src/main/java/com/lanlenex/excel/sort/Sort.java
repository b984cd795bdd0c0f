/*
 * Sorts data records by their string value read as a float, keeping records whose value is empty
 * after all the others. sortchukuData splits the input into records with a value and records
 * without one, sorts the first group with SortkuHaveData in the direction given by its code, and
 * then appends the empty ones in their original order. SortkuHaveData is a nested-loop exchange
 * sort that swaps elements in the list it is given and returns that same list.
 */
package com.lanlenex.excel.sort;

import com.calriria.calriria.model.DataModel;

import java.util.ArrayList;
import java.util.List;

public class Sort {

	/*出库中有数据的字段进行排序*/
    public static List<DataModel> SortkuHaveData(List<DataModel> sortarray, int sort) {
        for (int i = 0; i < sortarray.size(); i++) {
            for (int j = i + 1; j < sortarray.size(); j++) {
                float firstNumber, secondNumber;
                String firstText = sortarray.get(i).getValue();
                String secondText = sortarray.get(j).getValue();

                // Empty values are read as 0. A value that is not a number makes Float.parseFloat
                // throw NumberFormatException.
                firstNumber = Float.parseFloat(judgeStrIsNull(firstText));
                secondNumber = Float.parseFloat(judgeStrIsNull(secondText));
                switch (sort) {
                    case 1:// 从小到大
                        if (firstNumber > secondNumber) {
                            DataModel temp = sortarray.get(i);
                            sortarray.set(i, sortarray.get(j));
                            sortarray.set(j, temp);
                        }
                        break;
                    case 2:// 从大到小
                        if (firstNumber < secondNumber) {
                            DataModel temp = sortarray.get(i);
                            sortarray.set(i, sortarray.get(j));
                            sortarray.set(j, temp);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
        return sortarray;
    }

    /*出库排序*/
    public static List<DataModel> sortchukuData(List<DataModel> sortarray, int num) {
        List<DataModel> alldata_site = new ArrayList<>();
        List<DataModel> havedata = new ArrayList<>();
        List<DataModel> nulldata = new ArrayList<>();
        int count = sortarray.size();
        for (int i = 0; i < count; i++) {
            // Records are grouped by the length of their value, so values 5, empty and 2 with code
            // 1 come out as 2, 5 and then the empty one.
            if (sortarray.get(i).getValue().length() > 0) {
                havedata.add(sortarray.get(i));
            } else {
                nulldata.add(sortarray.get(i));
            }
        }
        List<DataModel> sortdata = SortkuHaveData(havedata, num);
        for (int i = 0; i < sortdata.size(); i++) {
            alldata_site.add(sortdata.get(i));
        }
        for (int i = 0; i < nulldata.size(); i++) {
            alldata_site.add(nulldata.get(i));
        }
        return alldata_site;
    }


    /**
     * Maps the empty string to "0" so it can be parsed; a null argument throws on length().
     */
    public static String judgeStrIsNull(String string) {
        if (string.length() > 0) {
            return string;
        } else {
            return "0";
        }
    }

}
