package com.lorlaren.dyrs.life.widget;

/**
 * Bottom sheet choosing whether a user info field (real name, company) is shown to others:
 * 显示 (0) or 隐藏 (1), as the hide_name / hide_company flags. Otherwise as the sex sheet.
 */
public class SelectHideOrShowDialogFragment extends SelectSexDialogFragment {

    public static SelectHideOrShowDialogFragment newIntance() {
        return new SelectHideOrShowDialogFragment();
    }

    @Override
    protected String[] getOptionTexts() {
        return new String[]{"显示", "隐藏"};
    }

    @Override
    protected int[] getOptionValues() {
        // These pair with the texts by index: 显示 sends 0 and 隐藏 sends 1.
        return new int[]{0, 1};
    }
}
