/*
 * Builds one equipment record. The constructor reads the numeric stats for an index from the
 * /zb_data resource and the name through X.loadTXT, then setZB copies them into fields and
 * composes the description text zb_Inf. initZB must run before loadZBData, which writes into the
 * buffer initZB allocates.
 */
import java.io.InputStream;

import org.meteoroid.xmd_tx.JavaApplicationManager;

public class ZB {
	
	private String ZB_LOAD_NAME 			= "";
	private int[] 	ZB_LOAD_DATA 			= null;
	

	String zb_name 							= null;
	int zb_type 								= 0;					
	int zb_need_lv 							= 0;
	int zb_hp									= 0;
	int zb_mp									= 0;
	int zb_atk 								= 0;
	int zb_def								= 0;
	int zb_crit								= 0;
	int zb_hide								= 0;
	int zb_price								= 0;
	
	int zb_ID								= 0;
	String zb_Inf						= "";

	/**
	 * A negative index skips loading, which leaves an empty name and all stats at zero.
	 */
	ZB(int index){
		this.initZB();
		this.zb_ID = index;
		if(index >= 0){
			this.loadZBData("/zb_data", index);
		}
		this.setZB();
	}
	
	public void initZB(){
		ZB_LOAD_DATA = new int[9];
	}
	//	设置装备信息
	public void setZB(){
		int idx = 0;
		zb_name 		= ZB_LOAD_NAME;
		zb_type 		= ZB_LOAD_DATA[idx++];
		zb_need_lv 	= ZB_LOAD_DATA[idx++];
		zb_hp 			= ZB_LOAD_DATA[idx++];
		zb_mp 			= ZB_LOAD_DATA[idx++];
		zb_atk 			= ZB_LOAD_DATA[idx++];
		zb_def 			= ZB_LOAD_DATA[idx++];
		zb_crit 		= ZB_LOAD_DATA[idx++];
		zb_hide 		= ZB_LOAD_DATA[idx++];
		zb_price 		= ZB_LOAD_DATA[idx++];
		
		// The buffer is released here, so setZB cannot run again unless initZB runs first.
		ZB_LOAD_DATA = null;
		
		//	设置装备的描述
		zb_Inf	= "";
		zb_Inf = zb_Inf + this.zb_name + "：";
		
		if(zb_hp > 0){
			zb_Inf = zb_Inf + "【生命】+" + zb_hp + "，";
		}
		if(zb_mp > 0){
			zb_Inf = zb_Inf + "【法术】+" + zb_mp + "，";
		}
		if(zb_atk > 0){
			zb_Inf = zb_Inf + "【攻击】+" + zb_atk + "，";
		}
		if(zb_def > 0){
			zb_Inf = zb_Inf + "【防御】+" + zb_def + "，";
		}
		if(zb_crit > 0){
			zb_Inf = zb_Inf + "【暴击】+" + zb_crit + "，";
		}
		if(zb_hide > 0){
			zb_Inf = zb_Inf + "【闪避】+" + zb_hide + "，";
		}
		
		// A required level of 100 or more is shown as the top level instead of as an upgrade cost.
		if(this.zb_need_lv < 100){
			zb_Inf = zb_Inf + "升级需要人物" + this.zb_need_lv + "级，" + zb_price + "金钱。";
		} else{
			zb_Inf = zb_Inf + "达到最高级。";
		}
		
	}

	//	读取资源文件中的装备数据，每个数值由两个字节组成：高位 * 128 + 低位
	public void loadZBData(String fileName, int index){
		try{
			int idx = 0;
			byte[] byte_data_temp 	= new byte[2];
			InputStream inport 			= JavaApplicationManager.getInstance().getDevice().getResourceAsStream(fileName);
			ZB_LOAD_NAME						= X.loadTXT("zb_name", index);
			inport.read(byte_data_temp);
			// The two header bytes give the row count and the number of values per row, and each
			// value takes two bytes. For example, the bytes 3 and 10 decode to 3*128+10 = 394.
			byte[][] ZB_LOAD_DATA_BYTE = new byte[byte_data_temp[0]][byte_data_temp[1] * 2];
			for(int i = 0; i < ZB_LOAD_DATA_BYTE.length; i++){
				inport.read(ZB_LOAD_DATA_BYTE[i]);
			}
			int[] ZB_LOAD_DATA_INT = new int[ZB_LOAD_DATA_BYTE[index].length];
			for(int i = 0; i < ZB_LOAD_DATA_INT.length; i++){
				ZB_LOAD_DATA_INT[i] = ZB_LOAD_DATA_BYTE[index][i];
			}
			for(int j = 0; j < ZB_LOAD_DATA_INT.length; j++){
				if(j % 2 == 0){
					ZB_LOAD_DATA[idx] = ZB_LOAD_DATA_INT[j] * 128;
				}
				if(j % 2 == 1){
					ZB_LOAD_DATA[idx] += ZB_LOAD_DATA_INT[j];
					idx++;
				}
			}
			inport.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
