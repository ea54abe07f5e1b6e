package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class EncounterLoader
{
	public int tileCount;
	public int rowCount;
	public int colCount;
	
	public int cellValue;
	public int cellCol;
	public int cellRow;
	
	public int offsetX;
	public int offsetY;

	private InputStream inputStream;
	private DataInputStream dataInput;

	/**
	 * The leading slash makes the name absolute. The result is null if reading fails before the
	 * tile array exists.
	 */
	public final TileInfo[] loadEncounterTables(String filename, int[][] grid)
	{
		TileInfo[] tiles = null;
		try
		{
			this.inputStream = this.getClass().getResourceAsStream("/" + filename);
			this.dataInput = new DataInputStream(this.inputStream);
			tiles = this.readTiles(grid);
			this.dataInput.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Both stream fields are cleared after each load, so no stream stays referenced between
		// calls.
		this.inputStream = null;
		this.dataInput = null;
		return tiles;
	}

	private TileInfo[] readTiles(int[][] grid)
	{
		TileInfo[] tiles = null;
		try
		{
			// Define the maximum number of tiles that can be created and the
			// size of map surface on which to specify the tile location
			this.tileCount = this.dataInput.readByte();
			this.rowCount = this.dataInput.readByte();
			this.colCount = this.dataInput.readByte();
			
			// Instantiate array used to reference each defined object
			tiles = new TileInfo[this.tileCount];
			// Prepare map table to be cycled through to store tile identity
			for (int row = 0; row < this.rowCount; row++)
			{
				for (int col = 0; col < this.colCount; col++)
				{
					// -1 marks a cell that no tile covers. grid must be at least rowCount by
					// colCount.
					grid[row][col] = -1;
				}
			}
			// Define the characteristics of each tile
			for (int t = 0; t < this.tileCount; t++)
			{
				tiles[t] = new TileInfo();
				// Read the tile's angle and how many map cells it occupies
				tiles[t].encounterChance = this.dataInput.readByte();
				tiles[t].cellCount = this.dataInput.readShort();
				
				for (int k = 0; k < tiles[t].cellCount; k++)
				{
					this.cellValue = this.dataInput.readShort();
					this.cellRow = this.cellValue / this.colCount;
					this.cellCol = this.cellValue % this.colCount;
					// With ten rows and ten columns, cell 37 maps to row 3, column 7. When tiles
					// share a cell, the later tile wins.
					grid[this.cellRow][this.cellCol] = t;
				}
				// Store the number of coordinate pairs of the tile
				tiles[t].entryCount = this.dataInput.read();
				// read() is unsigned, so pair counts and offsets range from 0 to 255.
				tiles[t].entries = new int[tiles[t].entryCount][2];
				// Each pair is stored in the file as y first, then x
				for (int k = 0; k < tiles[t].entryCount; k++)
				{
					this.offsetY = this.dataInput.read();
					this.offsetX = this.dataInput.read();
					tiles[t].entries[k][0] = this.offsetX;
					tiles[t].entries[k][1] = this.offsetY;
				}
			}
			return tiles;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// After a failed read, the array is returned with the entries past the failing tile left
		// null.
		return tiles;
	}
}
