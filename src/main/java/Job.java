/*
 * Loads one job's description. The constructor sets up a seven-slot buffer and, for a non-negative
 * id, fills it and the name from resources. setJob then copies the buffer into the named fields in
 * a fixed order. With a negative id the name stays empty and every field stays zero.
 */
import java.io.InputStream;

import org.meteoroid.xmd_tx.JavaApplicationManager;

public class Job {

	String job_load_name	=	"";//工作名称
	int [] job_load_data	=	null;//工作数据
	
	/**
	 * 号id
	 */
	int job_id			=	0;	
	/**
	 * 名字
	 */
	String job_name		=	"";	
	/**
	 * 类型
	 */
	int job_type		=	0;	
	/**
	 * id
	 */
	int job_require_id	=	0;
	/**
	 * 数量
	 */
	int job_require_num	=	0;
	/**
	 * 获得物品id
	 */
	int job_make_id		=	0;	
	/**
	 * 重复种类
	 */
	int job_repeat		=	0;	
	/**
	 * 奖励id
	 */
	int job_reward_id	=	0;	
	/**
	 * 奖励详情
	 */
	int job_reward_details	=	0;
	
	
	
	public	static	final	byte	KILL_NUM				=	0;		//杀敌数
	public	static	final	byte	GET_WP					=	1;		//收集
	public	static	final	byte	SEND_WP					=	2;		//送
	
	
	

	Job(int id){
		
		initJob();
		job_id=id;
		
		
		
		if(id>=0){
			loadJobData("/job_data", id);
		}
		
		setJob();	
	}
	
	
	
	
	
	public void initJob(){
		
		
	
		// Seven slots, one per value that setJob reads.
		job_load_data = new	int [7];
	}
	
	
	public void	setJob(){
		
		int order=0;
		
		job_name				= 	job_load_name;				
		job_type				=	job_load_data[order++];	
		job_require_id			=	job_load_data[order++];	
		job_require_num			=	job_load_data[order++];	
		job_make_id				=	job_load_data[order++];	
		job_repeat				=	job_load_data[order++];	
		job_reward_id			=	job_load_data[order++];	
		job_reward_details		=	job_load_data[order++];
		
		
	}
	
	
	
	
	
	
	
	
	
	
	public void loadJobData(String file,int ID){
		
			try {
				
				int [] header=new	int [2];
				int i=0;
				int size=0;
				byte headerBytes[]=new	byte [2];
				
				InputStream	stream	=JavaApplicationManager.getInstance().getDevice().getResourceAsStream(file);
				

				// The name is fetched before the binary data, so it is set even if reading the
				// data later fails.
				job_load_name	=	X.loadTXT("job_name", ID);
				
				// header: record count, values per record
				stream.read(headerBytes);
				header[0]	=	headerBytes[0];
				// The header layout is the same as in the enemy file: one byte for the record
				// count and one for the values per record. That count is doubled because each
				// value takes two bytes.
				header[1]	=	headerBytes[1]<<1;
				
				byte [][] records= new byte[header[0]][header[1]];
				
				// Every record is read in order so that records[ID] holds the wanted one. An
				// out-of-range ID throws, and the exception is only printed.
				for(i	=	0;	i<records.length; i++){
					stream.read(records[i]);
				}
				
				int [] temp=new	int [records[ID].length];
				
				for(i=0;i<temp.length;i++){
					temp[i]	=	records[ID][i];	
				}
				// each value is stored as two bytes: high part * 128 + low part
				for(i=0;i<temp.length;i++){
					// Example: bytes 1 and 3 give 1 * 128 + 3 = 131.
					if(i%2==0){job_load_data[size]=temp[i]<<7;}
					if(i%2==1){
						job_load_data[size]+=temp[i];
						size++;
					}
				}
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
}
