/*
 * Keeps proxy configurations in one file of fixed 128-byte records and mirrors them in memory, so
 * single records can be added or cleared in place. loadConfig reads the whole file once and sets
 * m_file, the record count, the list of free slot indices and the map from local port to slot and
 * config. removeConfig and appendConfig then seek straight to slot times 128 and keep those
 * structures in step with the file. Both editors return false while m_file is null, which is the
 * case before loadConfig and after it fails or drops the file. All three methods lock the
 * instance.
 */
package framework;

import com.framework.core.caller.ByteUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

public class fileConfigure {
	/**
	 * Must stay a power of two for the length test in loadConfig. As loadConfig reads it, a record
	 * holds the id at byte 0, an IPv4 address at 4, the core-key at 8, the local port at 16, the
	 * remote port at 20, the http flag at 24 and an IPv6 address at 25 to 40.
	 */
	private final int CFRECORD_SIZE=128;
	/**
	 * Number of slots; appendConfig also writes here when no free slot is queued.
	 */
	private int mx_records=0;
	private File m_file=null;
	/**
	 * Indices of slots whose id is 0; appendConfig takes the first one.
	 */
	private Vector<Integer> m_vfree=new Vector<Integer>();
	private class cfItem{
		private int index=0;
		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
		
		
		private conf_proxy config;

		public conf_proxy getConfig() {
			return config;
		}

		public void setConfig(conf_proxy config) {
			this.config = config;
		}
	}
	/**
	 * Keyed by local port, so only one record per local port is reachable here; a later record in
	 * the file replaces an earlier one.
	 */
	private HashMap<Integer,cfItem> m_mpproxy=new HashMap<Integer,cfItem>();
	
	
	
	
	public Vector<conf_proxy> loadConfig(File path,String file)
	{
		synchronized(this)
		{
			m_file = new File(path,file);
			if(m_file.exists())
			{
				FileInputStream fi=null;
				try
				{
					fi = new FileInputStream(m_file);
					if(fi.available()>0)
					{
						byte[] bts = new byte[ fi.available() ];
						fi.read(bts, 0, bts.length);
						// Accepts only lengths that are a multiple of 128, e.g. 384 bytes gives 3
						// records; any other length deletes the file and nulls m_file.
						if((bts.length&(CFRECORD_SIZE-1))==0)
						{							
							mx_records=bts.length/(CFRECORD_SIZE);
							Vector<conf_proxy> ret=new Vector<conf_proxy>();
							for(int ix=0,offset=0;ix<(bts.length/CFRECORD_SIZE);++ix)
							{
								int id=ByteUtil.bytesToInt(bts, offset);
								// An id of 0 marks a cleared slot, so its index is queued for
								// reuse and the rest of the record is skipped.
								if (id==0)
								{
									m_vfree.add(ix);
									offset+=CFRECORD_SIZE;
									continue;
								}
								conf_remote rm=new conf_remote();
								conf_proxy pr=new conf_proxy();
								pr.setId(id);
								// address
								byte[] addr=new byte[4];
								offset+=4;
								System.arraycopy(bts, offset, addr, 0, 4);
								offset+=4;
								// 0.0.0.0 marks an IPv6 address, kept in the reserved area after the http flag.
								if(ByteUtil.bytesToInt(addr, 0)==0)
								{
									addr=Arrays.copyOfRange(bts, offset+17, offset+33);
								}
								rm.setAddress(InetAddress.getByAddress(addr));
								// core-key
								rm.setIdEntry( ByteUtil.bytesToLong(bts, offset) );
								offset+=8;
								// local-port
								rm.setLocalPort( ByteUtil.bytesToInt(bts, offset) );
								offset+=4;
								// remote-port
								rm.setPort( ByteUtil.bytesToInt(bts, offset) );
								offset+=4;
								// http flag
								rm.setHttp( bts[offset]==1 );
								// reserved
								offset+=104;
								pr.setRemote(rm);
								cfItem cfi=new cfItem();
								cfi.setConfig(pr);
								cfi.setIndex(ix);
								m_mpproxy.put(rm.getLocalPort(), cfi);
								ret.add(pr);
							}
							return ret;
						}
						else
						{
							fi.close();
							m_file.delete();
							m_file=null;
						}
					}
				}catch (Exception e) 
				{
					// Any failure, such as a malformed address, leaves m_file null so later edits
					// return false; records already read stay in the map and free list.
					m_file=null;
				}
				finally
				{
					try
					{
						if(fi!=null)
						{
							fi.close();
						}	
					}catch (Exception e) 
					{
					}
									   
				}			
			}
			else
			{
				try
				{
					if(! m_file.createNewFile() )
					{
						m_file=null;
					}
				}catch (Exception e) 
				{
					m_file=null;
				}
			}			
			// Reached for an empty, newly created or rejected file, so null here does not by
			// itself mean failure.
			return null;		
		}
	}
	
	public synchronized boolean removeConfig(int localport)
	{
		if(m_file==null)
		{
			return false;
		}
		cfItem cfi=m_mpproxy.get(localport);
		if(cfi!=null)
		{
			int pos=cfi.getIndex();		
			RandomAccessFile ra=null;
			try
			{
				ra=new RandomAccessFile(m_file,"rw");
				// Overwrites only the id field, e.g. slot 3 starts at byte 384, and loadConfig
				// will then treat the slot as free.
				ra.seek(pos*CFRECORD_SIZE);
				ra.write(ByteUtil.toBytes(0));
				// Memory changes only after the write succeeds; on an exception the method returns
				// false with the map and free list unchanged.
				m_mpproxy.remove(localport);
				m_vfree.add(pos);
				return true;
			}catch (Exception e) 
			{				
			}
			finally
			{
				try
				{
					if(ra!=null)
					{
						ra.close();
					}					
				}catch (Exception e) 
				{					
				}	
			}
		}
		
		return false;
	}
	
	public synchronized boolean appendConfig(int localport,conf_proxy conf)
	{
		if(m_file==null)
		{
			return false;
		}
		
		if( !m_mpproxy.containsKey(localport) )
		{
			int idx=0;
			boolean isReuseRecords=false;
			RandomAccessFile ra=null;
			try
			{
				// Example: with free list [2,5] the record goes to byte 256; with no free slot and
				// 4 records it goes to byte 512 and the count becomes 5.
				isReuseRecords = m_vfree.size()>0;
				if(isReuseRecords)
				{
					idx=m_vfree.get(0);
				}
				else
				{
					idx=mx_records;
				}
				conf_remote rm=conf.getRemote();
				ra=new RandomAccessFile(m_file,"rw");					
				byte[] bts=new byte[CFRECORD_SIZE];
				int offset=0;
				// SESSION-COUNT
				offset=ByteUtil.toBytes(conf.getId(), bts, offset);
				// ADDRESS: an IPv6 one goes after the http flag, leaving 0.0.0.0 here
				byte[] ip=rm.getAddress().getAddress();
				System.arraycopy(ip, 0, bts, ip.length==4?offset:25, ip.length);
				offset+=4;
				// CORE-KEY
				offset=ByteUtil.toBytes(rm.getIdEntry(), bts, offset);
				// LOCAL-PORT
				offset=ByteUtil.toBytes(rm.getLocalPort(), bts, offset);
				// REMOTE-PORT
				offset=ByteUtil.toBytes(rm.getPort(), bts, offset);
				// HTTP FLAG
				bts[offset++]=(byte)((rm.isHttp())?1:0);
				// RESERVED
				ra.seek(idx*CFRECORD_SIZE);
				ra.write(bts);
				cfItem cfi=new cfItem();
				cfi.setConfig(conf);
				cfi.setIndex(idx);
				m_mpproxy.put(rm.getLocalPort(), cfi);
				// The free slot is used up only once the record is written.
				if(isReuseRecords)
				{
					m_vfree.remove(0);
				}
				else
				{
					++mx_records;
				}
				return true;				
			}catch (Exception e) 
			{				
			}
			finally
			{
				try
				{
					if(ra!=null)
					{
						ra.close();
					}					
				}catch (Exception e) {					
				}			
			}
		}		
		return false;
	}
}
