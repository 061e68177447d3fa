/*
 * Builds an enemy's stats from one record of a binary resource. The constructor clears every field
 * and, for a non-negative id, loads the name and the record. setEnemy then unpacks the record in a
 * fixed order and scales HP and attack by level. With a negative id the record stays all zero.
 */
import java.io.DataInputStream;

import org.meteoroid.xmd_tx.JavaApplicationManager;

public class Enemy {

	public int E_x;
	public int E_y;
	
	public int E_type;
	public int E_HP;
	public int E_MaxHP;
	public int E_ATK;
	public int E_CRUEL;//凶残
	public int E_HIDE;//隐匿
	public int E_SPEED;
	
	public int E_HP_base;
	public int E_ATK_base;
	public int E_SKILL;
	
	public int addE_HP;
	public int addE_ATK;
	
	
	public String	EnemyName	= null;//敌人名称
	public int [] EnemyData = null;
	
	public int E_id;
	public int E_lv;//敌人id,敌人等级
	
	Enemy(int eid,int elv,int dateid){
		
		initEnemy();
		E_id=eid;
		E_lv=elv;
		if(eid>=0){
			loadEnemyName(eid);
			loadEnemyData("/enemy_data", dateid);
		}
		setEnemy(elv);
		
	}
	
	public void initEnemy(){
		// Nine slots, one per value that setEnemy reads.
		EnemyData = new int[9];
		
		EnemyName = null;//敌人名称
		
		E_id=0;
		E_lv=0;
		E_x = 0;
		E_y = 0;
		
		E_type = 0;
		E_HP = 0;
		E_MaxHP = 0;
		E_ATK = 0;
		E_CRUEL = 0;
		E_HIDE = 0;
		E_SPEED = 0;
		
		E_HP_base = 0;
		E_ATK_base = 0;
		E_SKILL = 0;
		
		addE_HP = 0;
		addE_ATK = 0;
		
	}
	
	public void setEnemy(int lv){

		int order=0;
		E_type		=	EnemyData[order++];
		E_HP_base	=	EnemyData[order++];
		E_ATK_base	=	EnemyData[order++];
		E_CRUEL		=	EnemyData[order++];
		E_HIDE		=	EnemyData[order++];
		E_SPEED		=	EnemyData[order++];
		E_SKILL		=	EnemyData[order++];
		addE_HP		=	EnemyData[order++];
		addE_ATK	=	EnemyData[order++];
		
		// Level scales linearly: base HP 100, growth 20 and level 3 give 160 for both current and
		// maximum HP.
		E_MaxHP=E_HP=E_HP_base + addE_HP*lv;
		E_ATK=E_ATK_base + addE_ATK*lv;
	}
	
	public void loadEnemyName(int ID){
		EnemyName=XData.ENEMY_NAME[ID];
	}
	
	public void loadEnemyData(String file,int ID){
		DataInputStream	stream	= null;
		try {
			
			int [] header=new	int [2];
			int i=0;
			int size=0;
			byte headerBytes[]=new	byte [2];
			
			stream	=new DataInputStream(JavaApplicationManager.getInstance().getDevice().getResourceAsStream(file));
			
			// header: record count, values per record
			stream.read(headerBytes);
			header[0]	=	headerBytes[0];
			// The second header byte counts values, and each value takes two bytes, hence the
			// doubling.
			header[1]	=	headerBytes[1]<<1;
			
			// All records are read in order so that records[ID] holds the wanted one. An ID at or
			// past the count throws, and the exception is only printed.
			byte [][] records= new byte[header[0]][header[1]];
			
			for(i	=	0;	i<records.length; i++){
				stream.readFully(records[i]);
			}
			
			int [] temp=new	int [records[ID].length];
			
			for(i=0;i<temp.length;i++){
				temp[i]	=	records[ID][i];	
			}
			// each value is stored as two bytes: high part * 128 + low part
			for(i=0;i<temp.length;i++){
				// Example: bytes 2 and 10 give 2 * 128 + 10 = 266.
				if(i%2==0){EnemyData[size]=temp[i]<<7;}
				if(i%2==1){
					EnemyData[size]+=temp[i];
					size++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The empty catch also absorbs the failure when the stream was never opened and is
			// still null.
			try { stream.close(); } catch (Exception e) {}
		}
	}
}
