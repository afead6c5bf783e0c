    D      D            D        D        D      
    L      L            L        L        L      
    L      L            L        L        L      
    L  D   L    D       L  D     L    D   L    D 
   DLLLL  DLLLLLL      DLLLL    DLLLLLL  DLLLLLL 
       L        L          L          L        L 
       L        L          L          L        L 
   D   L     D  L      D   L     D    L     D  L 
  DLLLLL    DLLLL     DLLLLL    DLLLLLL    DLLLL 
   L         L         L         L          L    
   L    D    L    D    L    D    L   D      L   D
  DLLLLLL   DLLLLLL   DLLLLLL   DLLLLL     DLLLLL
        L         L         L        L          L
    D   L    D    L     D   L   D    L      D   L
   DLLLLL   DLLLLLL    DLLLLL  DLLLLLL     DLLLLL
    L        L          L       L           L    
    L        L          L       L           L    
    L  D     L    D     L    D  L    D      L  D 
   DLLLL    DLLLLLL    DLLLLLL DLLLLLL     DLLLL 
       L          L          L       L         L 
  D    L       D  L     D    L  D    L     D   L 
 DLLLLLL      DLLLL    DLLLLLL DLLLLLL    DLLLLL 
  L            L        L       L          L     
  L            L        L       L          L     
  L   D        L    D   L   D   L    D     L  D  
 DLLLLL       DLLLLLL  DLLLLL  DLLLLLL    DLLLL  
      L             L       L        L        L  
      L             L       L        L        L  
 D    L        D    L   D   L    D   L   D    L  
DLLLLLL       DLLLLLL  DLLLLL   DLLLLL  DLLLLLL  
 L             L        L        L       L       
 L   D         L   D    L   D    L    D  L   D   
DLLLLL        DLLLLL   DLLLLL   DLLLLLL DLLLLL   
     L             L        L         L      L   
     L             L        L         L      L   
     L             L        L         L      L   
     L             L        L         L      L   
DLLLLL       DLLLLLL   DLLLLL     DLLLL DLLLLL   
