/*
 * Creates a numbered PR_ output folder under a parent directory. createPath makes the parent if it
 * is missing and, unless unnumbered is set, asks getFolderCount for the next number. It then
 * creates parent/PR_<number> and returns that path.
 */
package cyrovik;

import java.io.File;

/**
 * All folders are created through this class.
 */

public class CreateFolderStructure {

	public String getFullPath(String folderPath,boolean unnumbered) throws Exception{
		String path="";
		path=createPath(folderPath, unnumbered);
		return path;
		}

		public String createPath(String folderPath,boolean unnumbered) throws Exception{
		    String path="";
			File f = new File(folderPath);
			if(!f.exists()){
				f.mkdirs();
			}
			String count="";
			// When unnumbered is true the count stays empty, so every call yields the same PR_
			// folder.
			if(unnumbered==false){
				 count=getFolderCount(f.toString());
			}
			 folderPath=folderPath+"/"+"PR"+"_"+count+"/";
			File f1=new File(folderPath);
			if(!f1.exists()){
				f1.mkdirs();
			}
			path=f1.toString();

		return path;
		}

		
		public String getFolderCount(String folderPath) throws Exception{

		String logPath=folderPath;
		File fileExist = new File(logPath);
			String []f=null;
			File[] fileList=fileExist.listFiles();
			int count=0;
			String tmpVar ="";
			for(int i=0;i<fileList.length;i++){
				 f =fileList[i].getName().split("_");
				// Only names that split into exactly PR and a run of digits count, so PR_7_old and
				// PR_x are skipped.
				if(f.length==2 && f[0].equals("PR") && f[1].matches("[0-9]+")){
					count=Math.max(count, Integer.parseInt(f[1]));
				}
			}
			// Example: with PR_00003 and PR_00010 present the result is 11, padded to 00011; an
			// empty parent gives 00001.
			count++;
			// left-pad the counter with zeros to five digits
			String tmp=String.valueOf(count);
			if(tmp.length()<5){
				for(int i=0;i<=5-tmp.length()-1;i++){
				tmpVar=tmpVar+"0";
			}
			tmp=tmpVar+tmp;
		  }

		return tmp;
		}

}
