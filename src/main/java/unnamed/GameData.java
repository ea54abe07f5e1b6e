/*
 * Holds the game's fixed tables as static arrays: Portuguese display text for places, spells,
 * items, equipment, shop menus and enemies, integer stat, price and skill tables, and resource
 * ids. No code runs here. Several arrays share a length and line up entry by entry, as noted
 * below, so inserting, removing or reordering in one array without its partners shifts every later
 * pairing.
 */
package unnamed;

public final class GameData {

	/**
	 * Thirty-three entries, the same count as mapDataIds, menuImageIds and imageIdsE; names
	 * repeat, so an entry is identified by index, not by name.
	 */
	public final static String[] placeNames = {
		"Brasehill",  "Wildbere",  "Brasehill",
		"Brasehill",  "Brasehill",  "Brasehill",
		"Brasehill",  "Prisão",  "Floresta Polrad",
		"Caverna",  "Castelo",  "Caverna",
		"Taros",  "Arust",  "Minas",
		"Templo Neehon",  "Caverna",  "Castelo",
		"Arust",  "Arust",  "Arust",
		"Arust",  "Caverna",  "Megira",
		"Rardest",  "Rardest",  "Rardest",
		"Rardest",  "Rardest",  "Caverna",
		"Torre",  "Castelo",  "Shari"};

	/**
	 * Ten labels, one per row of sianSpellInfo and sianSpellStats; linaSpellNames pairs the same
	 * way with linaSpellInfo and linaSpellStats.
	 */
	public final static String[] sianSpellNames = {
		"AtqPdr",  "AtqDplo",  "AtqdFgo",
		"Cura",  "FúrExpl",  "AtqPdr 2",
		"AtqDpl 2",  "AtqdGlo",  "MagDiv",
		"AtqFnl"};

	public final static String[] linaSpellNames = {
		"Cura",  "Terra",  "Reviver",
		"Trovão",  "Extrmin",  "Cura 2",
		"Fogo",  "Regen",  "Gelo",
		"M.Suprem"};

	/**
	 * Each entry is three display lines; the mp cost written in the text equals the second column
	 * of the same sianSpellStats row, so a cost change must be made in both places.
	 */
	public final static String[][] sianSpellInfo = {
		{"Ataque Poderoso:", "Custo: 5 mp. Ataque", "com poder máximo"},
		{"Ataque Duplo:", "Custo: 10 mp. Ataque", "com poder duplicado"},
		{"Ataque de Fogo:", "Custo: 15 mp. Encanta", "sua arma com fogo"},
		{"Cura: Custo: 10 mp", "Restaura um pouco de", "HP dos personagens"},
		{"Fúria Explosia:", "Custo: 15 mp. Ataque", "com fúria total"},
		{"Ataque Poderoso 2:", "Custo: 20 mp. Ataque", "com poder extremo"},
		{"Ataque Duplo 2:", "Custo: 24 mp. Ataque", "com força dobrada"},
		{"Ataque de Gelo:", "Custo: 27 mp. Encanta", "sua arma com gelo"},
		{"Magia Divina:", "Custo: 30 mp. Magia", "com poderes divinos"},
		{"Ataque Final:", "Custo: 33 mp. Ataque", "com força divina"}};

	/**
	 * The costs written here equal the second column of linaSpellStats, row for row.
	 */
	public final static String[][] linaSpellInfo = {
		{"Cura:  Custo:  3 mp", "Restaura pouco HP", "de ambos personagens"},
		{"Terra: Custo: 5 mp", "Magia baseada no", "elemento Terra"},
		{"Reviver: Custo: 15 mp", "Magia divina que", "revive seu parceiro"},
		{"Trovão: Custo: 10 mp", "Magia baseada no", "elemento Trovão"},
		{"Exterminar:", "Custo: 12 mp. Magia", "que extermina o mal"},
		{"Cura 2: Custo: 15 mp", "Restaura muito HP", "de ambos personagens"},
		{"Fogo: Custo: 16 mp", "Magia baseada no", "elemento Fogo"},
		{"Regenerar: Custo:", "20 mp. Recupera", "lentamente Hp"},
		{"Gelo: Custo: 24 mp", "Magia baseada no", "elemento Gelo"},
		{"Magia Suprema:", "Custo: 28 mp. Magia", "que fulmina inimigos"}};

	/**
	 * Ten entries, in the same order as the rows of itemDescriptions.
	 */
	public final static String[] healItemNames = 
		{"Cura",  "Magia",  "Revive",  "Poder",  "Elixir",
		 "Cura2",  "Magia2",  "Revi.2",  "Poder2",  "Elix.2"};
	 
	/**
	 * Six entries, paired by position with the rows of specialItemInfo.
	 */
	public final static String[] specialItemNames = 
		{"Amuleto T.",  "Amuleto Tr.",  "Amuleto G.",  
		 "Amuleto F.",  "Tetra Elem.",  "Chave Cast."};

	public final static String[] cannotUseReasons = 
		{"HP está cheio",  "MP está cheio",  "Ninguém está morto",
		 "Usado apenas em luta", "HP e MP estão cheios"};
		
	public final static String[][] specialItemInfo = {
		{"Amuleto da Terra", "Amuleto com o", "símbolo da Terra"},
		{"Amuleto do Trovão", "Amuleto com o", "símbolo do Trovão"},
		{"Amuleto do Gelo", "Amuleto com o", "símbolo do Gelo"},
		{"Amuleto do Fogo", "Amuleto com o", "símbolo do Fogo"},
		{"Tetra Elemental", "Artefato gerado pela", "união dos 4 amuletos"},
		{"Chave do Castelo", "Chave que abre as portas", "do castelo de megira"}};
	
	public final static String[][] itemDescriptions = 
		{{"Poção de Cura",  "Recupera uma pequena", "quantia de HP"},
		 {"Poção de Magia",  "Recupera uma pequena", "quantia de MP"},
		 {"Poção de Reviver",  "Revive o seu", "parceiro(a) morto(a)"},
		 {"Poção de Poder",  "Aumenta o dano",  	"de sua arma"},
		 {"Elixir",  "Recupera 25% de HP",  	"e MP do personagem"},
		 {"Poção de Cura 2",  "Recupera uma grande", "quantidade de HP"},
		 {"Poção de Magia 2",  "Recupera uma grande", "quantidade de MP"},
		 {"Poção de Reviver 2",  "Revive o seu", "parceiro(a) morto(a)"},
		 {"Poção de Poder 2",  "Aumenta o dano",  	"de sua arma"},
		 {"Elixir 2",  "Recupera 50% de HP",  	"e MP do personagem"}};

	/**
	 * Six rows, one per weaponTypeNames entry, each with three weapon names; only the first row
	 * has a fourth, empty, entry.
	 */
	public final static String[][] weaponDescriptions = 
		{{"Adaga Larga",  "Kris",  "Kukri",  ""},
		 {"Rapier",  "Sabre",  "Claymore"},
		 {"Tridente",  "Alabarda",  "Pilon"},
		 {"Porrete",  "Maça",  "Mangual"},
		 {"Varinha",  "Cetro Místico",  "Varinha Sagrada"},
		 {"Bastão",  "Bastão Duplo",  "Cajado Mágico"}};

	public final static String[][] optionInfo = {
		{"Liga ou desliga", "o som"},
		{"Sai do jogo e", "retorna ao menu"}};

	/**
	 * Rows of four: the first column rises by 5 from 5 to 50, the second is the mp cost, and the
	 * third never exceeds the fourth, e.g. row 0 holds 20 and 30.
	 */
	public final static int[][] sianSpellStats = {
		{5, 5, 20, 30},
		{10, 10, 30, 40},
		{15, 15, 40, 55},
		{20, 10, 100, 120},
		{25, 15, 55, 70},
		{30, 20, 70, 85},
		{35, 24, 85, 100},
		{40, 27, 100, 120},
		{45, 30, 150, 200},
		{50, 33, 120, 180}};

	/**
	 * Same layout as sianSpellStats; row 2 has 0 in both of the last two columns.
	 */
	public final static int[][] linaSpellStats = {
		{5, 3, 100, 150},
		{10, 5, 50, 75},
		{15, 15, 0, 0},
		{20, 10, 75, 100},
		{25, 12, 100, 130},
		{30, 15, 300, 450},
		{35, 16, 130, 150},
		{40, 20, 50, 100},
		{45, 24, 150, 200},
		{50, 28, 200, 300}};

	// one group per equipment category
	public final static int[][][] shopPrices  = {
		{{3, 150},
		 {6, 300},
		 {10, 500},
		 {15, 900},
		 {25, 1500},
		 {0, 0}},
		{{2, 100},
		 {5, 200},
		 {7, 400},
		 {10, 500},
		 {15, 1000}},
		{{10, 300},
		 {20, 500},
		 {32, 1000},
		 {45, 2000},
		 {60, 5000}}};

	/**
	 * This array and accessoryNames have six entries ending in an empty string, while the other
	 * four equipment name arrays have five; the first group of shopPrices likewise has six rows,
	 * the last being {0, 0}.
	 */
	public final static String[] sianArmorNames = {
		"Broquel",  "Scutum",  "Rondanche",  "Vortex", "Escudo Astral",  ""};
	public final static String[] accessoryNames = {
		"Bracelete",  "Rosário",  "Talismã",  "Esfera Mágica",  "Orbital Sagrado",  ""};
	public final static String[] sianShieldNames = {
		"Bandana",  "Visor",  "Máscara",  "Capacete",  "Elmo Dourado"};
	public final static String[] headgearNames = {
		"Fita",  "Fita Mágica",  "Tiara",  "Chapéu Mágico",  "Coroa"};
	public final static String[] armorNames = {
		"Peitoral de Aço",  "Cota de Malha",  "Loriga",  "Malha de Aço",  "Armadura Real"};
	public final static String[] robeNames = {
		"Manto",  "Roupão",  "Vestimenta",  "Túnica",  "Roupão Divino"};
	/**
	 * Six entries, the same count as the rows of weaponDescriptions and the groups of skillTable.
	 */
	public final static String[] weaponTypeNames = 
		{"Adagas",  "Espadas",  "Lanças", "Clavas",  "Varinhas",  "Bastões"};
	/**
	 * Three entries, one per group of shopPrices.
	 */
	public final static String[] equipCategories = 
		{"Escudos/Orbitais",  "Elmos",  "Armaduras"};

	public final static String[] shopMenuNames = {"Comprar",  "Vender",  "Armas",  "Equip."};

	/**
	 * Six groups of four-int rows; in each row the third value lies between the first and second,
	 * e.g. {25, 40, 32}, and the fourth rises down each group. Only the first group has a fourth
	 * row, {2, 4, 3, 0}.
	 */
	public final static int[][][] skillTable  = {
		{{9, 15, 12, 100},
		 {25, 40, 32, 500},
		 {60, 75, 67, 1300},
		 {2, 4, 3, 0}},
		{{15, 30, 22, 300},
		 {40, 50, 45, 700},
		 {75, 85, 80, 2000}},
		{{30, 45, 37, 1000},
		 {50, 65, 58, 2000},
		 {80, 90, 85, 3000}},
		{{5, 10, 7, 100},
		 {20, 25, 22, 500},
		 {45, 55, 50, 1300}},
		{{10, 15, 12, 300},
		 {22, 26, 23, 700},
		 {27, 35, 31, 2000}},
		{{15, 20, 18, 1000},
		 {25, 30, 27, 2000},
		 {30, 35, 33, 3000}}};


	/**
	 * Forty names; GENERAL NORUAS appears twice, so entries are told apart by index, not by name.
	 */
	public final static String[] enemyNames = {
		"ORC",  "GOBLIN",  "CAVALEIRO",  "GOSMA",  "ZUMBI",
		"ESQUELETO",  "TENENTE RAKRAN",  "ORC DA MONTANHA",  "GOBLIN DA MONTANHA",
		"GUERREIRO FANTASMA",  "DRAGÃO VERDE",  "GÁRGULA",  "GENERAL EHRIK",
		"GOSMA MUTANTE",  "MORTO VIVO",  "ORC FERAL",  "GOBLIN FERAL",
		"CAVEIRA",  "DRAGÃO AZUL",  "GÁRGULA DE FOGO",  "MAGO",
		"ELEMENTAL DO FOGO",  "ELEMENTAL DO GELO",  "ELEMENTAL DA TERRA",
		"ELEMENTAL DO TROVÃO",  "GOSMA VENENOSA",  "ZUMBI SANGRENTO",
		"CAPITÃO WARUM",  "CAVEIRA MALIGNA",  "CAVALEIRO DOURADO",
		"MAGO VERMELHO",  "DRAGÃO NEGRO",  "GÁRGULA PÚRPURA",
		"MAGO NEGRO",  "GUARDIÃO",  "ESPÍRITO",  "GENERAL NORUAS",
		"GENERAL NORUAS",  "MALQUIDIOUS",  "ORC DA FLORESTA" };

	/**
	 * Forty rows of six ints, the same count as enemyNames; the four identical rows at indices 21
	 * to 24 sit at the positions of the four ELEMENTAL names. The last column is 0 in several
	 * rows.
	 */
	public final static int[][] levelStats  = {
		{5, 50, 25, 35, 60, 10},
		{8, 95, 30, 40, 105, 20},
		{7, 75, 20, 29, 85, 15},
		{10, 115, 50, 60, 125, 30},
		{12, 135, 60, 65, 150, 35},
		{14, 150, 75, 80, 160, 50},
		{15, 250, 60, 70, 500, 150},
		{18, 200, 80, 90, 175, 70},
		{22, 205, 80, 100, 215, 120},
		{16, 185, 85, 90, 170, 100},
		{21, 210, 90, 100, 200, 100},
		{24, 220, 95, 105, 230, 120},
		{25, 400, 120, 130, 1100, 450},
		{28, 265, 110, 120, 255, 150},
		{27, 235, 105, 110, 235, 120},
		{30, 275, 110, 125, 260, 150},
		{32, 270, 120, 130, 270, 130},
		{31, 280, 125, 130, 280, 160},
		{34, 295, 135, 140, 320, 175},
		{37, 330, 185, 200, 360, 220},
		{33, 275, 130, 133, 310, 170},
		{35, 450, 132, 142, 1000, 0},
		{35, 450, 132, 142, 1000, 0},
		{35, 450, 132, 142, 1000, 0},
		{35, 450, 132, 142, 1000, 0},
		{35, 310, 170, 190, 340, 190},
		{36, 325, 155, 170, 350, 200},
		{30, 500, 130, 140, 2500, 650},
		{40, 355, 180, 190, 380, 235},
		{42, 345, 190, 200, 395, 245},
		{44, 380, 220, 230, 415, 260},
		{46, 395, 230, 240, 445, 0},
		{45, 370, 210, 220, 430, 270},
		{47, 415, 230, 250, 460, 0},
		{40, 650, 155, 165, 3500, 0},
		{45, 1000, 230, 250, 4200, 0},
		{50, 1400, 350, 380, 5000, 800},
		{52, 1600, 380, 400, 6000, 0},
		{55, 2000, 400, 425, 6000, 0},
		{20, 225, 75, 90, 600, 300}};

	/**
	 * Ten rows; the first column only takes values 0 to 3, the second never exceeds the third, and
	 * rows 2, 4, 7 and 9 have 0 in both.
	 */
	public final static int[][] spellStats  = {
		{0, 150, 200, 100},
		{1, 15, 20, 150},
		{0, 0, 0, 400},
		{2, 50, 75, 200},
		{3, 0, 0, 500},
		{0, 300, 350, 200},
		{1, 30, 40, 300},
		{0, 0, 0, 800},
		{2, 90, 130, 400},
		{3, 0, 0, 1000}};

	/**
	 * Thirty-three ids, indexed like placeNames; several repeat, such as "199" at three positions.
	 */
	public final static String[] mapDataIds = {
		"50",  "239",  "184",  "186",  "197",  "199",  "198",  "183", 
		"196",  "190",  "187",  "191",  "244",  "55",  "192",  "200", 
		"193",  "188",  "199",  "197",  "184",  "198",  "194",  "249",
		"58",  "199",  "197",  "198",  "185",  "195",  "201",  "189", "182"};

	/**
	 * Same length as mapDataIds; its ids run from 67 to 99, each used once.
	 */
	public final static String[] menuImageIds = {
		"75",  "97",  "79",  "86",  "82",  "90",  "87",  "78", 
		"85",  "70",  "67",  "71",  "98",  "76",  "93",  "95",
		"72",  "68",  "91",  "83",  "80",  "88",  "73",  "99",
		"77",  "92",  "84",  "89",  "81",  "74",  "96",  "69", "94"};

		/**
		 * Also thirty-three entries; "54" and "65" recur at many positions.
		 */
		public final static String[] imageIdsE = {
		"52",  "241",  "51",  "53",  "54",  "54",  "54",  "242",
		"243",  "65",  "240",  "65",  "246",  "57",  "247",  "248",
		"65",  "65",  "54",  "54",  "56",  "54",  "245",  "252",
		"60",  "54",  "54",  "54",  "59",  "251",  "254",  "250", "253"};
}
