/**
 * Keeps an item inventory as B_WP rows of [id, count] and derives WP objects from it, both as one
 * full array wp and split into drug, material and task arrays. The private addWP and deleteWP_EX
 * change only B_WP. The public update methods call them and then rebuild every view, so wp,
 * wp_drug, wp_material and wp_task reflect B_WP only after updateWP, updateAddWP or updateDelWP_EX
 * has run. After a rebuild over a non-null B_WP, wp_type_num holds the three category sizes.
 */
public class XWp {

	/**
	 * Each row is {item id, count}, and null means no items. Row order is kept and sets the order
	 * of wp.
	 */
	int[][] B_WP = null;
	public WP[] wp = null;
	public WP[] wp_drug = null;
	public WP[] wp_task = null;
	public WP[] wp_material = null;
	/**
	 * Index 0 counts drugs, 1 materials and 2 task items. The same array is reused as the write
	 * cursor while the category arrays are filled.
	 */
	public int[] wp_type_num = null;
	
	XWp(){
		wp_type_num = new int [3];
		for(int i 	= 0; i < wp_type_num.length; i++){
			wp_type_num[i] = 0;
		}
	}

	//	类型 0、1、2、3、6 归为药品，4 为材料，5 为任务物品
	public void updateWP(){
		// All views are cleared first, so a null B_WP leaves every one of them null.
		this.wp = null;
		this.wp_drug = null;
		this.wp_task = null;
		this.wp_material = null;
		if(B_WP != null){
			for(int i = 0; i < this.wp_type_num.length; i++){
				this.wp_type_num[i] = 0;
			}
			this.wp = new WP[B_WP.length];
			for(int i = 0; i < this.wp.length; i++){
				this.wp[i] = new WP(B_WP[i][0], B_WP[i][1]);
				// The first pass only counts each category so the arrays below can be sized
				// exactly. Items whose type matches none of the branches stay in wp but join no
				// category.
				if(this.wp[i].wp_type == WP.ADD_HP || this.wp[i].wp_type == WP.ADD_MP || 
				   this.wp[i].wp_type == WP.ALIVE || this.wp[i].wp_type == 3 ||
				   this.wp[i].wp_type == WP.SUPER){
					this.wp_type_num[0]++;
				} else if(this.wp[i].wp_type == WP.MATERIAL){
					this.wp_type_num[1]++;
				} else if(this.wp[i].wp_type == WP.TASK){
					this.wp_type_num[2]++;
				}
			}
			
			// A category array is allocated only when its count is non-zero, so an empty category
			// stays null.
			if(this.wp_type_num[0] != 0){
				this.wp_drug = new WP[this.wp_type_num[0]];
			}
			if(this.wp_type_num[1] != 0){
				this.wp_material = new WP[this.wp_type_num[1]];
			}
			if(this.wp_type_num[2] != 0){
				this.wp_task = new WP[this.wp_type_num[2]];
			}
			
			// The counters are reset so they can act as the next free slot in each category array.
			// After the second pass they again equal the category sizes.
			for(int i = 0; i < this.wp_type_num.length; i++){
				this.wp_type_num[i] = 0;
			}
			
			for(int i = 0; i < this.wp.length; i++){
				if(this.wp[i].wp_type == WP.ADD_HP || this.wp[i].wp_type == WP.ADD_MP || 
				   this.wp[i].wp_type == WP.ALIVE || this.wp[i].wp_type == 3 ||
				   this.wp[i].wp_type == WP.SUPER){
					this.wp_drug[this.wp_type_num[0]++] = this.wp[i];
				} else if(this.wp[i].wp_type == WP.MATERIAL){
					this.wp_material[this.wp_type_num[1]++] = this.wp[i];
				} else if(this.wp[i].wp_type == WP.TASK){
					this.wp_task[this.wp_type_num[2]++] = this.wp[i];
				}
			}
		} else{
			return;
		}
	}

	/**
	 * Adds wp_n to an existing row for wp_id, or else appends a new row by copying B_WP into an
	 * array one row longer. Example: with B_WP {{5,2}}, addWP(9,3) gives {{5,2},{9,3}} and
	 * addWP(5,3) gives {{5,5}}.
	 */
	private void addWP(int wp_id, int wp_n){
		boolean isexist = false;
		if(B_WP != null){
			int i = 0;
			for(i = 0; i < B_WP.length; i++){
				if(B_WP[i][0] == wp_id){
					B_WP[i][1] += wp_n;
					isexist = true;
					break;
				}
			}
			if(!isexist){
				int old_entries[][] = new int[B_WP.length][2];
				for(i = 0; i < old_entries.length; i++){
					for(int j = 0; j < old_entries[0].length; j++){
						old_entries[i][j] = B_WP[i][j];
					}
				}
				B_WP = null;
				B_WP = new int [old_entries.length + 1][old_entries[0].length];
				for(i = 0; i < old_entries.length; i++){
					for(int j = 0; j < old_entries[0].length; j++){
						B_WP[i][j] = old_entries[i][j];
					}
				}
				B_WP[old_entries.length][0] = wp_id;
				// The new row starts at zero, so += stores exactly wp_n.
				B_WP[old_entries.length][1] += wp_n;
			}
		} else{
			B_WP = new int [1][2];
			B_WP[0][0] = wp_id;
			B_WP[0][1] = wp_n;
			return;
		}
	}


	/**
	 * Subtracts wp_n from the row for wp_id and returns true only when that brings the count to
	 * zero and the row is removed. Example: with row {7,5}, deleting 2 leaves {7,3} and returns
	 * false, deleting 5 removes the row and returns true, and deleting 6 changes nothing and
	 * returns false.
	 */
	private boolean deleteWP_EX(int wp_id, int wp_n){
		boolean isdel = false;
		int del_index = 0;
		if(B_WP != null){
			int i = 0;
			for(i = 0; i < B_WP.length; i++){
				if(B_WP[i][0] == wp_id){
					if(B_WP[i][1] >= wp_n){
						B_WP[i][1] -= wp_n;
						if(B_WP[i][1] == 0){
							isdel = true;
							del_index = i;
							break;
						}
					} else{
						return false;
					}
				}
			}
			
			if(isdel){
				if(B_WP.length > 1){
					// Rows after del_index shift down one place. Removing the last remaining row
					// sets B_WP to null instead.
					int old_entries[][] = new int[B_WP.length-1][2];
					for(i = 0; i < B_WP.length-1; i++){
						if(i >= del_index){
							for(int j = 0; j < old_entries[0].length; j++){
								old_entries[i][j] = B_WP[i+1][j];
							}
						} else{
							for(int j = 0; j < old_entries[0].length; j++){
								old_entries[i][j] = B_WP[i][j];
							}
						}
					}
					B_WP = null;
					B_WP = new int [old_entries.length][2];
					for(i = 0; i < old_entries.length; i++){
						for(int j = 0; j < old_entries[0].length; j++){
							B_WP[i][j] = old_entries[i][j];
						}
					}
				} else{
					B_WP = null;
				}
				return true;
			} else{
				return false;
			}
		} else{
			return false;
		}
	}

	/**
	 * Negative ids are ignored. After the add, the views are rebuilt the same way as in updateWP.
	 * B_WP cannot be null here because addWP leaves it non-null.
	 */
	public void updateAddWP(int id, int num){
		if(id < 0){
			return;
		}
		this.addWP(id, num);
		
		
		for(int i = 0; i < this.wp_type_num.length; i++){
			this.wp_type_num[i] = 0;
		}
		this.wp = null;

		this.wp = new WP[B_WP.length];
		for(int i = 0; i < this.wp.length; i++){
			this.wp[i] = new WP(B_WP[i][0], B_WP[i][1]);
			if(this.wp[i].wp_type == WP.ADD_HP || this.wp[i].wp_type == WP.ADD_MP || 
			   this.wp[i].wp_type == WP.ALIVE || this.wp[i].wp_type == 3 ||
				 this.wp[i].wp_type == WP.SUPER){
				this.wp_type_num[0]++;
			} else if(this.wp[i].wp_type == WP.MATERIAL){
				this.wp_type_num[1]++;
			} else if(this.wp[i].wp_type == WP.TASK){
				this.wp_type_num[2]++;
			}
		}
		
		if(this.wp_type_num[0] != 0){
			this.wp_drug = new WP[this.wp_type_num[0]];
		}
		if(this.wp_type_num[1] != 0){
			this.wp_material = new WP[this.wp_type_num[1]];
		}
		if(this.wp_type_num[2] != 0){
			this.wp_task = new WP[this.wp_type_num[2]];
		}
		
		for(int i = 0; i < this.wp_type_num.length; i++){
			this.wp_type_num[i] = 0;
		}
		
		for(int i = 0; i < this.wp.length; i++){
			if(this.wp[i].wp_type == WP.ADD_HP || this.wp[i].wp_type == WP.ADD_MP || 
			   this.wp[i].wp_type == WP.ALIVE || this.wp[i].wp_type == 3 ||
				 this.wp[i].wp_type == WP.SUPER){
				this.wp_drug[this.wp_type_num[0]++] = this.wp[i];
			} else if(this.wp[i].wp_type == WP.MATERIAL){
				this.wp_material[this.wp_type_num[1]++] = this.wp[i];
			} else if(this.wp[i].wp_type == WP.TASK){
				this.wp_task[this.wp_type_num[2]++] = this.wp[i];
			}
		}
	}

	/**
	 * The result comes from deleteWP_EX, so a partial decrement reports false even though the
	 * count changed. The views are rebuilt either way and stay null once the last item is gone.
	 */
	public boolean updateDelWP_EX(int id, int num){
		boolean isdel = false;
		isdel = this.deleteWP_EX(id, num);
		for(int i = 0; i < this.wp_type_num.length; i++){
			this.wp_type_num[i] = 0;
		}
		this.wp = null;
		this.wp_drug = null;
		this.wp_task = null;
		this.wp_material = null;

		if(B_WP != null){
			this.wp = new WP[B_WP.length];
			for(int i = 0; i < this.wp.length; i++){
				this.wp[i] = new WP(B_WP[i][0], B_WP[i][1]);
				if(this.wp[i].wp_type == WP.ADD_HP || this.wp[i].wp_type == WP.ADD_MP || 
				   this.wp[i].wp_type == WP.ALIVE || this.wp[i].wp_type == 3 ||
				   this.wp[i].wp_type == WP.SUPER){
					this.wp_type_num[0]++;
				} else if(this.wp[i].wp_type == WP.MATERIAL){
					this.wp_type_num[1]++;
				} else if(this.wp[i].wp_type == WP.TASK){
					this.wp_type_num[2]++;
				}
			}
			
			if(this.wp_type_num[0] != 0){
				this.wp_drug = new WP[this.wp_type_num[0]];
			}
			if(this.wp_type_num[1] != 0){
				this.wp_material = new WP[this.wp_type_num[1]];
			}
			if(this.wp_type_num[2] != 0){
				this.wp_task = new WP[this.wp_type_num[2]];
			}
			
			for(int i = 0; i < this.wp_type_num.length; i++){
				this.wp_type_num[i] = 0;
			}
			
			for(int i = 0; i < this.wp.length; i++){
				if(this.wp[i].wp_type == WP.ADD_HP || this.wp[i].wp_type == WP.ADD_MP || 
				   this.wp[i].wp_type == WP.ALIVE || this.wp[i].wp_type == 3 ||
				   this.wp[i].wp_type == WP.SUPER){
					this.wp_drug[this.wp_type_num[0]++] = this.wp[i];
				} else if(this.wp[i].wp_type == WP.MATERIAL){
					this.wp_material[this.wp_type_num[1]++] = this.wp[i];
				} else if(this.wp[i].wp_type == WP.TASK){
					this.wp_task[this.wp_type_num[2]++] = this.wp[i];
				}
			}
		}
		return isdel;
	}


	/**
	 * Searches wp by id in order and gives -1 when wp is null or no entry matches. The index holds
	 * only until the next rebuild replaces wp.
	 */
	public int getWPIndex(int id){
		if(wp != null){
			for(int i = 0; i < wp.length; i++){
				if(wp[i].wp_id == id){
					return i;
				}
			}
			return -1;
		} else{
			return -1;
		}
	}



}
