package ru.quavetia.pregnancy.counterstir;

import android.widget.TextView;

//Прокрутка таблицы к последней записи
final class ScrollToLastRunnable implements Runnable {

    /** Ссылка на вызывающее активити */
    final CSActivity activity;

    ScrollToLastRunnable(CSActivity csa) {
        activity = csa;
    }

    //Сдвиг таблицы для отображения последней записи
    @Override
    public final void run() {

        //Получение ячейки текущей строки
        TextView textview = (TextView) activity.currentRow.getChildAt(1);

        // getHeight is 0 until the cell is laid out, which would scroll to 0. The target assumes
        // equal row heights plus one extra row. For example, 5 rows of 40 px give (1 + 5) * 40 =
        // 240.
        if (textview != null) {

            //Получить вычисленную высоту ячейки
            int vh = textview.getHeight();

            //Вычислить координату вьюпорта
            int vp = (1 + activity.rowCount) * vh;

            //Сдвинуть вьюпорт на координату последней записи
            activity.scrollView.scrollTo(0, vp);
        }
    }
};
