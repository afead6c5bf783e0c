   D        D      D        D       
   L        L      L        L       
   L        L      L        L       
   L   D    L   D  L    D   L    D  
  DLLLLL   DLLLLL DLLLLLL  DLLLLLL  
       L        L       L        L  
  D    L    D   L    D  L   D    L  
 DLLLLLL   DLLLLL   DLLLL  DLLLLLL  
  L         L        L      L       
  L         L        L      L       
  L         L        L      L       
  L  D      L  D     L   D  L   D   
 DLLLL     DLLLL    DLLLLL DLLLLL   
     L         L         L      L   
 D   L     D   L    D    L   D  L   
DLLLLL    DLLLLL   DLLLLLL  DLLLL   
 L         L        L        L      
 L         L        L        L      
 L    D    L   D    L   D    L    D 
DLLLLLL   DLLLLL   DLLLLL   DLLLLLL 
      L        L        L         L 
  D   L   D    L    D   L     D   L 
 DLLLLL  DLLLLLL   DLLLLL    DLLLLL 
  L       L         L         L     
  L       L         L         L     
  L    D  L   D     L   D     L    D
 DLLLLLL DLLLLL    DLLLLL    DLLLLLL
       L      L         L          L
       L      L         L          L
       L      L         L          L
       L      L         L          L
   DLLLL DLLLLL   DLLLLLL      DLLLL
