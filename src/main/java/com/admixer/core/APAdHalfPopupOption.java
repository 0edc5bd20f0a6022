package com.admixer.core;

import android.graphics.Color;

/**
 * 바닥 좌우에 위치한 버튼 옵션 **/

public class APAdHalfPopupOption extends Object {
    /** 왼쪽 버튼 텍스트 **/
    String  leftButtonText;
    /** 오른쪽 버튼 텍스트 **/
    String  rightButtonText;
    /** 오른쪽 버튼 사용 유무 (true: 왼쪽버튼 + 오른쪽버튼. false: 왼쪽 버튼만 사용) **/
    boolean isUseRightButton;
    /** 디바이스 뒤로가기 버튼 사용 유무 (true: 비활성화, false: 활성화) **/
    boolean isDisableBackKey;
    /** 왼쪽 버튼 색상 (ex. #234234) **/
    String  leftButtonColor;
    /** 오른쪽 버튼 색상 (ex. #234234) **/
    String  rightButtonColor;
    /** 버튼 영역 Frame색상 **/
    String  buttonFrameColor;

    public String getLeftbuttonText(){
        if(leftButtonText==null) return  "광고종료" ;
        else return leftButtonText;
    }
    public String getRightbuttonText(){
        if(rightButtonText==null) return "앱종료";
        else return rightButtonText;
    }
    /**
     * Only null gets the default; Color.parseColor throws IllegalArgumentException on a malformed
     * string such as one lacking the leading #.
     */
    public int getLeftButtonColor(){
        if(leftButtonColor==null) return Color.parseColor("#575757");
        else return Color.parseColor(leftButtonColor);
    }
    public int getRightButtonColor(){
        // Unset right color copies the left button's color, default included, so both match unless
        // each is set.
        if(rightButtonColor==null) return getLeftButtonColor();
        else return Color.parseColor(rightButtonColor);
    }
    public int getButtonFrameColor() {
        if (buttonFrameColor==null) return Color.parseColor("#3d3d3d");
        return Color.parseColor(buttonFrameColor);
    }

}
