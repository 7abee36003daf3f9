package com.solmeza.multi.jsonprotocol;

/*
长按标定法预览值
类型	数据长度	枚举定义	说明
int8	1	0	0	不在预览
			1	预览中
			2	保持预览
int8	1			校准收缩压/舒张压预览值
int8	1			校准舒张压预览值
*/
public class BPCalibration {
    public int flag;
	public int systolic;
	public int diastolic;
	
	/**
	 * Only the flag is set here; systolic and diastolic stay 0, so this form suits a bare preview
	 * state such as 0 (not previewing).
	 */
	public BPCalibration(int flag){
		this.flag = flag;
	}
	
	/**
	 * Flag values from the table above: 0 not previewing, 1 previewing, 2 holding the preview.
	 */
	public BPCalibration(int flag, int systolic, int diastolic){
		this.flag = flag;
		this.systolic = systolic;
		this.diastolic = diastolic;
	}
	
    @Override
    public String toString() {
        return "BPCalibration{" +
                "flag=" + flag +
                ", systolic=" + systolic +
                ", diastolic=" + diastolic +
                '}';
    }
}
